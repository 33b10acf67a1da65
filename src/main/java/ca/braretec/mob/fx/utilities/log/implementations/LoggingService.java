package ca.braretec.mob.fx.utilities.log.implementations;

import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

/**
 * Implementation of the LoggingServiceInterface
 */
public class LoggingService implements LoggingServiceInterface {

    /**
     * Outputs an event for logging purpose
     * @param event The event description
     */
    @Override
    public void log(LogEvent event) {

    }

}
