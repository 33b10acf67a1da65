package ca.braretec.mob.fx.utilities.log.contracts;

import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;

/**
 * LoggingService contract
 */
public interface LoggingServiceInterface {
    /**
     * Events below this level are dropped unless the config sets another "level"
     */
    int DEFAULT_MINIMUM_LOGGING_LEVEL = LogEventType.INFO.getIntValue();

    /**
     * Outputs an event for logging purpose
     * @param event The event description
     */
    void log(LogEvent event);
}
