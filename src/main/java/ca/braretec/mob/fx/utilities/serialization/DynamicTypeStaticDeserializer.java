/*
 * Turns a JSON object from a streaming parser into a DynamicType by recursive descent. readObject
 * loops over field names and hands the first token of each value to readValue, which recurses into
 * nested objects and arrays. The parser's position is the state they share: each reader leaves the
 * parser on the last token of what it read. I/O failures and input that does not start with an
 * object both surface as SerializationException.
 */
package ca.braretec.mob.fx.utilities.serialization;

import ca.braretec.mob.fx.types.DynamicType;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads any JSON object into a DynamicType: nested objects as DynamicType, arrays as lists,
 * scalars as String, Number, Boolean or null
 */
public class DynamicTypeStaticDeserializer extends StaticJsonParserDeserializerBase<DynamicType> {

    public DynamicTypeStaticDeserializer() {
        super(DynamicType.class);
    }

    @Override
    public DynamicType deserialize(JsonParser entity, SerializerInterface<JsonParser> genericSerializer) throws SerializationException {
        try {
            // Accepts a parser already on the opening brace or one positioned just before it; any
            // other token, including null at end of input, is rejected.
            JsonToken token = entity.getCurrentToken() == JsonToken.START_OBJECT ? JsonToken.START_OBJECT : advanceParser(entity);
            if (token != JsonToken.START_OBJECT) {
                throw new SerializationException("A JSON object was expected, not " + token, DynamicType.class);
            }
            return readObject(entity);
        } catch (IOException e) {
            throw new SerializationException(e, DynamicType.class);
        }
    }

    private DynamicType readObject(JsonParser parser) throws IOException {
        DynamicType result = new DynamicType();
        // The loop ends at END_OBJECT, or at null if the input ends early; in that case the
        // partial object is returned.
        while (advanceParser(parser) == JsonToken.FIELD_NAME) {
            String name = parser.getCurrentName();
            // The name must be read before advancing, because after the advance the parser sits on
            // the value's first token.
            result.put(name, readValue(parser, advanceParser(parser)));
        }
        return result;
    }

    private Object readValue(JsonParser parser, JsonToken token) throws IOException {
        if (token == JsonToken.START_OBJECT) {
            return readObject(parser);
        }
        if (token == JsonToken.START_ARRAY) {
            ArrayList<Object> values = new ArrayList<>();
            // A null token also ends the array, so truncated input yields the elements read so
            // far.
            while ((token = advanceParser(parser)) != null && token != JsonToken.END_ARRAY) {
                values.add(readValue(parser, token));
            }
            return values;
        }
        if (token == JsonToken.VALUE_STRING) {
            return parser.getText();
        }
        if (token != null && token.isNumeric()) {
            return parser.getNumberValue();
        }
        if (token != null && token.isBoolean()) {
            return parser.getBooleanValue();
        }
        // VALUE_NULL and any token not matched above become null.
        return null;
    }
}
