/*
 * Wraps serialization failures in an AbstractException with the UNEXPECTED_ERROR code and adds the
 * fully qualified name of the target type to the message; the IOException form also keeps the
 * cause.
 */
package ca.braretec.mob.fx.utilities.serialization;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.ErrorCode;

import java.io.IOException;

/**
 * Raised when an entity of the given type cannot be (de)serialized
 */
public class SerializationException extends AbstractException {

    public SerializationException(String message, Class<?> type) {
        // Example: "A JSON object was expected, not null" becomes "A JSON object was expected, not
        // null (ca.braretec.mob.fx.types.DynamicType)".
        super(ErrorCode.UNEXPECTED_ERROR, String.format("%s (%s)", message, type.getName()));
    }

    public SerializationException(IOException cause, Class<?> type) {
        super(ErrorCode.UNEXPECTED_ERROR, cause, String.format("Could not deserialize %s: %s", type.getName(), cause.getMessage()));
    }
}
