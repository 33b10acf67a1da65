/*
 * Exception for the media layer that forwards an error code, a web-request flag, a cause and extra
 * info text to AbstractException.
 */
package ca.braretec.mob.mediafx.errors;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.contracts.ErrorCodeInterface;

public class MediaFxException extends AbstractException
{
	/**
	 * Passes false for the web-request flag.
	 */
	public MediaFxException(ErrorCodeInterface code, Exception e, String info)
	{
		super(code, false, e, info);
	}

	public MediaFxException(ErrorCodeInterface code, String info)
	{
		super(code, info);
	}

	/**
	 * The constructors that take no code fall back to the shared UNEXPECTED_ERROR code.
	 */
	public MediaFxException(Exception e, boolean isWebRequestError)
	{
		super(ca.braretec.mob.fx.errors.ErrorCode.UNEXPECTED_ERROR, isWebRequestError, e, null);
	}
	public MediaFxException(Exception e)
	{
		super(ca.braretec.mob.fx.errors.ErrorCode.UNEXPECTED_ERROR, false, e, null);
	}
	public MediaFxException(ErrorCodeInterface code, Exception e)
	{
		super(code, e);
	}
	public MediaFxException(ErrorCodeInterface code, boolean isWebRequestError, Exception e, String info)
	{
		super(code, isWebRequestError, e, info);
	}
	/**
	 * The message travels as the info text under UNEXPECTED_ERROR, just as the code-and-info
	 * constructor passes its info.
	 */
	public MediaFxException(String message)
	{
		super(ca.braretec.mob.fx.errors.ErrorCode.UNEXPECTED_ERROR, message);
	}
}
