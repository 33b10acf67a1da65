/*
 * Carries a severity, a message, a tag and an optional exception to LoggingServiceInterface.log.
 * The public constructors fill in "Fx" for a missing tag or null for a missing exception, and all
 * of them go through one private constructor.
 */
package ca.braretec.mob.fx.utilities.log;

/**
 * An immutable event handed to the logging service
 */
public class LogEvent {
    /**
     * Used only when the caller passes no tag; an explicitly passed null tag stays null.
     */
    private static final String DEFAULT_TAG = "Fx";

    private final LogEventType mLogEventType;
    private final String mMessage;
    private final String mTag;
    private final Throwable mException;

    public LogEvent(LogEventType type, String message) {
        this(type, message, DEFAULT_TAG, null);
    }

    public LogEvent(LogEventType type, String message, String tag) {
        this(type, message, tag, null);
    }

    /**
     * No public overload takes both a tag and an exception.
     */
    public LogEvent(LogEventType type, String message, Throwable exception) {
        this(type, message, DEFAULT_TAG, exception);
    }

    private LogEvent(LogEventType type, String message, String tag, Throwable exception) {
        mLogEventType = type;
        mMessage = message;
        mTag = tag;
        mException = exception;
    }

    public LogEventType getLogEventType() { return mLogEventType; }

    public String getMessage() { return mMessage; }

    public String getTag() { return mTag; }

    public Throwable getException() { return mException; }
}
