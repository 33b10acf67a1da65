/*
 * Reads a validation response object into ValidationMediaMeta: the text members bitrates, message
 * and url, the integer errorCode, and a params array whose object items are each parsed through
 * the generic serializer into ValidationMediaMetaParam. Scalar members are read when their field
 * name arrives. The params array is read when its start-array token arrives, at which point
 * getCurrentName still reports "params". Any other member is skipped, and an unexpected array is
 * logged first.
 */
package ca.braretec.mob.mediafx.serialization.gen.typed;

import ca.braretec.mob.fx.utilities.serialization.SerializationException;
import ca.braretec.mob.fx.utilities.serialization.SerializerInterface;
import ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMetaParam;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;

import java.io.IOException;

import javax.inject.Inject;

public class ValidationMediaMetaStaticDeserializer extends StaticJsonParserDeserializerBase<ValidationMediaMeta>
{

	@Inject
	public ValidationMediaMetaStaticDeserializer()
	{
		super(ValidationMediaMeta.class);
	}

	@Override
	public ValidationMediaMeta deserialize(JsonParser entity, SerializerInterface<JsonParser> genericSerializer)
		throws SerializationException
	{
		try
		{
			ValidationMediaMeta result = new ValidationMediaMeta();
			// Unlike the param reader, this advances first, so it may start on the object's start
			// token or before it.
			JsonToken currToken = advanceParser(entity);
			do
			{
				if (currToken !=null)
				{
					String currName = entity.getCurrentName();

					switch (currToken.id())
					{
						// On a start-array token, the current name is the name of the member that
						// holds the array.
						case JsonTokenId.ID_START_ARRAY:

							if ("params".equals(currName))
							{
								currToken = advanceParser(entity);
								// A null or empty params array leaves the preset empty list
								// untouched.
								if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL
									&& currToken.id()!= JsonTokenId.ID_END_ARRAY)
								{
									if ("params".equals(currName))
									{
										do
										{
											// Example: [{"name":"a","value":"1"}] moves to
											// start-object, the item is parsed up to its
											// end-object, and the next advance reaches end-array,
											// which ends the inner loop.
											if (currToken.id() == JsonTokenId.ID_START_OBJECT)
											{
												result.getParams().add(genericSerializer.deserialize(entity, ValidationMediaMetaParam.class));
											}
											currToken = advanceParser(entity);
										} while (!entity.isClosed() && currToken!=null &&
												(currToken.id() == JsonTokenId.ID_START_OBJECT ||
													currToken.id() == JsonTokenId.ID_FIELD_NAME));
									} else if (currName!=null)
									{
										logUnrecognizedJsonToken(currToken, currName, entity.getValueAsString());
										skipUnexpectedChild(currName, entity);
									}
								}
							} else if (currName!=null)
							{
								// An array under any other member name is logged and then skipped.
								logUnrecognizedJsonToken(currToken, currName, entity.getValueAsString());
								skipUnexpectedChild(currName, entity);
							}
							break;

						case JsonTokenId.ID_FIELD_NAME:

							// The "params" array is handled when its start-array token arrives
							if (!"params".equals(currName))
							{
								if ("bitrates".equals(currName))
								{
									currToken = advanceParser(entity);
									if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
									{
										result.setBitrates(entity.getText());
									}
								} else if ("errorCode".equals(currName))
								{
									currToken = advanceParser(entity);
									if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
									{
										// getIntValue needs a numeric token, so a quoted "12"
										// makes Jackson throw, and the error surfaces as a
										// SerializationException. A JSON null keeps the default of
										// 0.
										result.setErrorCode(entity.getIntValue());
									}
								} else if ("message".equals(currName))
								{
									currToken = advanceParser(entity);
									if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
									{
										result.setMessage(entity.getText());
									}
								} else if ("url".equals(currName))
								{
									currToken = advanceParser(entity);
									if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
									{
										result.setUrl(entity.getText());
									}
								} else if (currName!=null)
								{
									// Unknown scalar or object members are skipped without being
									// logged, unlike unknown arrays.
									skipUnexpectedChild(currName, entity);
								}
							}
							break;
					}
				}
				// The loop ends on the end-object token, which after the inner loops can only
				// belong to this object, or when the parser closes.
				currToken = advanceParser(entity);
			} while (!entity.isClosed() &&
				(currToken== null || currToken.id() != JsonTokenId.ID_END_OBJECT));
			return result;

		} catch (IOException e)
		{
			// Parser read and parse failures are wrapped with ValidationMediaMeta as the target
			// class.
			throw new SerializationException(e, ValidationMediaMeta.class);
		}
	}
}
