/*
 * General-purpose exception that always uses the UNEXPECTED_ERROR code, with its message taken
 * from the given text or, when that is null or empty, from the wrapped exception.
 */
package ca.braretec.mob.fx.errors.implementations;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.ErrorCode;

/**
 * Generic exception
 */
public class FxException extends AbstractException {
    public FxException(Exception exception) {
        super(exception);
    }

    public FxException(Exception exception, String message) {
        super(ErrorCode.UNEXPECTED_ERROR, exception, message);
    }

    public FxException(String message) {
        super(ErrorCode.UNEXPECTED_ERROR, message);
    }
}
