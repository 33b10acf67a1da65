/*
 * Base for facade singletons: each instance takes its logging service from the current service
 * locator and exposes it to subclasses, while dispose is left empty for subclasses to override.
 */
package ca.braretec.mob.fx.application.facades;

import ca.braretec.mob.fx.application.AbstractSingleton;
import ca.braretec.mob.fx.disposable.contracts.DisposableInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

/**
 * Facades are singletons that resolve their dependencies from the current service locator
 */
public abstract class AbstractFacade extends AbstractSingleton implements DisposableInterface {
    /**
     * Resolved during construction, so the current locator must already hold a logging service
     * before any facade is created.
     */
    private LoggingServiceInterface mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);

    protected AbstractFacade() {
    }

    public LoggingServiceInterface getLoggingService(){
        return mLoggingService;
    }

    @Override
    public void dispose(){
    }
}
