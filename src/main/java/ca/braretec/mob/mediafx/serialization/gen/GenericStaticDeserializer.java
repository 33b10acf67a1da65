/*
 * Dispatches JSON parsing by target class to typed deserializers for ValidationMediaMeta,
 * ValidationMediaMetaParam and DynamicType, each created once in the constructor. Every typed
 * deserializer receives this object back as its generic serializer, so nested values such as the
 * params array items are parsed by calling deserialize here again with the element class.
 * Serialization is not offered, and serialize returns null.
 */
package ca.braretec.mob.mediafx.serialization.gen;

import ca.braretec.mob.fx.types.DynamicType;
import ca.braretec.mob.fx.utilities.serialization.DynamicTypeStaticDeserializer;
import ca.braretec.mob.fx.utilities.serialization.SerializationException;
import ca.braretec.mob.fx.utilities.serialization.SerializerInterface;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMetaParam;
import ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaParamStaticDeserializer;
import ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaStaticDeserializer;

import com.fasterxml.jackson.core.JsonParser;

import java.io.InputStream;

import javax.inject.Singleton;

@Singleton
public class GenericStaticDeserializer implements SerializerInterface<JsonParser>
{
	private final ValidationMediaMetaStaticDeserializer mValidationMediaMetaStaticDeserializer;
	private final DynamicTypeStaticDeserializer mDynamicTypeStaticDeserializer;
	private final ValidationMediaMetaParamStaticDeserializer mValidationMediaMetaParamStaticDeserializer;

	public GenericStaticDeserializer()
	{
		mValidationMediaMetaStaticDeserializer = new ValidationMediaMetaStaticDeserializer();
		mDynamicTypeStaticDeserializer = new DynamicTypeStaticDeserializer();
		mValidationMediaMetaParamStaticDeserializer = new ValidationMediaMetaParamStaticDeserializer();
	}

	@Override
	public <TObject> InputStream serialize(TObject entity, Class<TObject> klass)
	{
		// Serialization is not supported by this deserializer
		return null;
	}

	@Override
	public <TObject> TObject deserialize(JsonParser entity, Class<TObject> klass) throws SerializationException
	{
		// The class comparison is exact, so a subclass of a supported DTO is not matched and falls
		// through to the exception.
		TObject result;
		if (ValidationMediaMeta.class.equals(klass))
		{
			// The cast matches because klass is exactly ValidationMediaMeta, the type this
			// deserializer returns.
			result = klass.cast(mValidationMediaMetaStaticDeserializer.deserialize(entity, this));
		}
		else if (DynamicType.class.equals(klass))
		{
			result = klass.cast(mDynamicTypeStaticDeserializer.deserialize(entity, this));
		}else if (ValidationMediaMetaParam.class.equals(klass))
		{
			result = klass.cast(mValidationMediaMetaParamStaticDeserializer.deserialize(entity, this));
		}

		else
		{
			// Any other requested class stops parsing with a SerializationException that names the
			// class.
			throw new SerializationException("Unsupported DTO type: " + klass.getName(), klass);
		}
		return result;
	}
}
