/*
 * Base for encryption services that gives subclasses a log helper, tagging each event with the
 * concrete subclass's simple name and sending it to the logging service resolved from the current
 * locator.
 */
package ca.braretec.mob.fx.encryption.abstracts;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

public abstract class AbstractEncryptionService {

    private final String TAG = getClass().getSimpleName();
    private final LoggingServiceInterface mLoggingService;

    protected AbstractEncryptionService(){
        mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
    }

    // Logs a message
    protected void log(LogEventType logEventType, String msg){
        // Uses the logging service captured at construction, not whatever the locator holds now.
        mLoggingService.log(new LogEvent(logEventType, msg, TAG));
    }
}
