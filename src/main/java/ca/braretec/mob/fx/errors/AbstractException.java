/*
 * Checked exception base that carries an error code and a web-request flag, logs itself at error
 * level through the current locator's logging service when built through the four-argument
 * constructor, and maps its cause to user-facing text. Most constructors funnel into that
 * constructor, which picks the message and logs; isRecoverable and getLocalizedMessage both walk
 * down nested AbstractException causes before looking at specific network exception types.
 */
package ca.braretec.mob.fx.errors;

import ca.braretec.mob.fx.errors.contracts.ErrorCodeInterface;
import ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface;
import ca.braretec.mob.fx.errors.contracts.ExceptionInterface;
import ca.braretec.mob.fx.helpers.StringHelpers;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 *  Base custom exception that defines an error code for an exception
 */
public class AbstractException extends Exception implements ExceptionInterface {
    private final ErrorCodeInterface mCode;
    /**
     * Only the four-argument constructor sets this, and every shown delegating constructor passes
     * false.
     */
    private boolean mIsWebRequestError;

    public AbstractException(String errorMsg) {
        this(ErrorCode.UNEXPECTED_ERROR, errorMsg);
    }

    protected boolean isWebRequestError(){ return mIsWebRequestError; }

    protected AbstractException() {
        this(ErrorCode.UNEXPECTED_ERROR, false, null, null);
    }

    protected AbstractException(Exception cause) {
        this(ErrorCode.UNEXPECTED_ERROR, false, cause, null);
    }

    /**
     * Skips the four-argument constructor, so no message or cause is set and nothing is logged.
     */
    protected AbstractException(ErrorCodeInterface errorCode) {
        mCode = errorCode;
    }

    protected AbstractException(ErrorCodeInterface errorCode, Exception cause) {
        this(errorCode, false, cause, null);
    }

    protected AbstractException(ErrorCodeInterface errorCode, String message) {
        this(errorCode, false, null, message);
    }

    protected AbstractException(ErrorCodeInterface errorCode, Exception cause, String message) {
        this(errorCode, false, cause, message);
    }

    protected AbstractException(ErrorCodeInterface errorCode, boolean isWebRequestError, Exception cause, String message) {
        // A null or empty message falls back to the cause's message, e.g. message "" with a cause
        // whose message is "timeout" gives "timeout"; with no cause the given message is kept.
        super(StringHelpers.isNullOrEmpty(message) ? cause != null ? cause.getMessage() : message : message, cause);
        mCode = errorCode;
        mIsWebRequestError = isWebRequestError;

        // The log line uses the message argument as passed, not the fallback chosen above, so Info
        // may read null.
        ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class).log(new LogEvent(LogEventType.ERROR, String.format("Error: %s, Code: %d, Info: %s", this.getClass().getSimpleName(), getErrorCode().getCode(), message), cause));
    }

    /**
     * Returns the error code for this cause
     */
    @Override
    public ErrorCodeInterface getErrorCode(){
        return mCode;
    }

    /**
     * Returns true if the exception is recoverable (like a network timeout)
     * @return
     */
    public boolean isRecoverable(){
        boolean isRecoverable = false;

        Throwable cause = this.getCause();
        if(cause != null){
            if(cause instanceof AbstractException){
                // Recurses through chained AbstractExceptions so the innermost non-wrapper cause
                // decides.
                isRecoverable = AbstractException.class.cast(cause).isRecoverable();
            }
            else if(cause instanceof UnknownHostException || cause instanceof SocketTimeoutException || cause instanceof ConnectException){
                isRecoverable = true;
            }
        }

        return isRecoverable;
    }

    @Override
    public String getLocalizedMessage() {
        String message = null;

        Throwable cause = this.getCause();
        // Resolved on every call, so the provider current when the message is read is used.
        ErrorMessagesProviderInterface errorMessageProvider = ServiceLocator.getCurrent().resolve(ErrorMessagesProviderInterface.class);
        if(cause != null){
            if(cause instanceof UnknownHostException){
                message = errorMessageProvider.getNoConnectivityErrorMessage();
            }
            else if(cause instanceof  AbstractException){
                // Delegates to the wrapped exception so nested wrappers resolve to the innermost
                // cause's text.
                message = cause.getLocalizedMessage();
            }
            else message = isWebRequestError() ? errorMessageProvider.getGenericWebRequestErrorMessage() : errorMessageProvider.getGenericErrorMessage();
        }
        else
            message = errorMessageProvider.getGenericErrorMessage();

        return message;
    }

}
