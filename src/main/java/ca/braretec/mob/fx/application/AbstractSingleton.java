package ca.braretec.mob.fx.application;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

/**
 * Base class for process-wide services and facades (one instance each, given by the injector)
 */
public abstract class AbstractSingleton {
    private LoggingServiceInterface mLoggingService;

    /**
     * Resolved from the current service locator on first use, then reused.
     */
    protected LoggingServiceInterface log() {
        if (mLoggingService == null) {
            mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
        }
        return mLoggingService;
    }
}
