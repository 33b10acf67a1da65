/*
 * Extension point that resolves the logging service from its service locator on first request and
 * caches it for every later call.
 */
package ca.braretec.mob.fx.servicelocator.implementations;

import ca.braretec.mob.fx.servicelocator.contracts.LocatorExtensionPointInterface;
import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

public class FxLocatorExtensionPoint implements LocatorExtensionPointInterface {
    private final ServiceLocatorInterface mLocator;
    /**
     * Volatile so a value cached by one thread is seen by others; two threads racing on the first
     * call may each resolve the service, and the last write wins.
     */
    private volatile LoggingServiceInterface mLoggingService;

    protected ServiceLocatorInterface getLocator() {
        return mLocator;
    }

    public FxLocatorExtensionPoint(ServiceLocatorInterface locator) {
        mLocator = locator;
    }

    @Override
    public LoggingServiceInterface getLoggingService() {
        // Resolved lazily on first use
        if (mLoggingService == null)
        {
            mLoggingService = mLocator.resolve(LoggingServiceInterface.class);
        }
        return mLoggingService;
    }

}
