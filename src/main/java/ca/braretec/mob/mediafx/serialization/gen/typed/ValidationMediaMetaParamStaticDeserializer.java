/*
 * Reads one JSON object into a ValidationMediaMetaParam, taking the value and name members as text
 * and skipping any other member. The ValidationMediaMeta reader calls it, through the generic
 * serializer, once for each params item. It returns with the parser on the object's end-object
 * token, so the caller's next advance moves past the item.
 */
package ca.braretec.mob.mediafx.serialization.gen.typed;

import ca.braretec.mob.fx.utilities.serialization.SerializationException;
import ca.braretec.mob.fx.utilities.serialization.SerializerInterface;
import ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMetaParam;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;

import java.io.IOException;

import javax.inject.Inject;

public class ValidationMediaMetaParamStaticDeserializer extends StaticJsonParserDeserializerBase<ValidationMediaMetaParam>
{

	@Inject
	public ValidationMediaMetaParamStaticDeserializer()
	{
		super(ValidationMediaMetaParam.class);
	}

	@Override
	public ValidationMediaMetaParam deserialize(JsonParser entity, SerializerInterface<JsonParser> genericSerializer)
		throws SerializationException
	{
		try
		{
			ValidationMediaMetaParam result = new ValidationMediaMetaParam();
			// Starts on the object's start token, so an empty object ends at the first advance.
			JsonToken currToken = entity.getCurrentToken();
			do
			{
				if (currToken !=null)
				{
					String currName = entity.getCurrentName();

					// Only field-name tokens are acted on. Value tokens are consumed inside the
					// branches, and other tokens fall through to the advance below.
					switch (currToken.id())
					{
						case JsonTokenId.ID_FIELD_NAME:

							if ("value".equals(currName))
							{
								currToken = advanceParser(entity);
								// A JSON null leaves the field null. Any scalar is stored as its
								// text, so the number 5 becomes "5".
								if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
								{
									result.setValue(entity.getText());
								}

							} else if ("name".equals(currName))
							{
								currToken = advanceParser(entity);
								if (currToken!=null && currToken.id()!= JsonTokenId.ID_NULL)
								{
									result.setName(entity.getText());
								}

							} else if (currName!=null)
							{
								// Unrecognized member names are handed to the base class's
								// skipUnexpectedChild.
								skipUnexpectedChild(currName, entity);

							}
							break;
					}
				}
				// Example: {"name":"a","value":"1"} gives start-object (ignored), name then "a",
				// value then "1", and then end-object, which ends the loop. A null token keeps the
				// loop going until the parser reports closed.
				currToken = advanceParser(entity);
			} while (!entity.isClosed() &&
				(currToken== null || currToken.id() != JsonTokenId.ID_END_OBJECT));
			return result;

		} catch (IOException e)
		{
			// Parser read and parse errors are rethrown wrapped with the target class.
			throw new SerializationException(e, ValidationMediaMetaParam.class);
		}
	}
}
