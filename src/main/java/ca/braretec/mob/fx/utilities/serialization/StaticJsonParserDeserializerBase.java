package ca.braretec.mob.fx.utilities.serialization;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Base of the static deserializers that read one type from a streaming JSON parser
 * @param <T> The type read
 */
public abstract class StaticJsonParserDeserializerBase<T> {
    private final Class<T> mType;

    protected StaticJsonParserDeserializerBase(Class<T> type) {
        mType = type;
    }

    public abstract T deserialize(JsonParser entity, SerializerInterface<JsonParser> genericSerializer) throws SerializationException;

    /**
     * @return The next token, or null at the end of the input
     */
    protected JsonToken advanceParser(JsonParser parser) throws IOException {
        return parser.nextToken();
    }

    /**
     * Skips the value of a field (parser on its name) or a structure (parser on its start), leaving
     * the parser on the value's last token
     */
    protected void skipUnexpectedChild(String fieldName, JsonParser parser) throws IOException {
        if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
            parser.nextToken();
        }
        parser.skipChildren();
    }

    protected void logUnrecognizedJsonToken(JsonToken token, String fieldName, String value) {
        ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class).log(new LogEvent(LogEventType.WARNING,
                String.format("Unrecognized %s for %s.%s: %s", token, mType.getSimpleName(), fieldName, value),
                getClass().getSimpleName()));
    }
}
