/*
 * Wraps failures as the framework's AbstractException. The message-only and cause-plus-message
 * constructors tag them ErrorCode.UNEXPECTED_ERROR, while the single-cause constructor leaves the
 * code to the superclass.
 */
package ca.braretec.mob.androidfx.errors;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.ErrorCode;

/**
 * Android specific exception
 */
public class AndroidFxException extends AbstractException {

	public AndroidFxException(Exception wrapped) {
		super(wrapped);
	}

	public AndroidFxException(Exception exception, String processingError) {
		super(ErrorCode.UNEXPECTED_ERROR, exception, processingError);
	}

	public AndroidFxException(String message) {
		super(ErrorCode.UNEXPECTED_ERROR, message);
	}

}
