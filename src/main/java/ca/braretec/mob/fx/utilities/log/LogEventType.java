package ca.braretec.mob.fx.utilities.log;

/**
 * Severity of a log event; a larger value is more severe (Android Log priorities)
 */
public enum LogEventType {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARNING(5),
    ERROR(6),
    FATAL(7);

    private final int mIntValue;

    LogEventType(int intValue) {
        mIntValue = intValue;
    }

    public int getIntValue() {
        return mIntValue;
    }
}
