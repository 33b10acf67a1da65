package ca.braretec.mob.fx.application;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

/**
 * Module base class
 */
public abstract class AbstractModule implements ModuleInterface {
    /**
     * Null until set by the constructor or setServiceLocator; getServiceLocator then falls back to
     * whatever locator is current at call time.
     */
    private ServiceLocatorInterface mLocator;

    protected AbstractModule(){}

    protected AbstractModule(ServiceLocatorInterface serviceLocator){
        mLocator = serviceLocator;
    }

    /**
     * Set the servicelocator to be used by this module
     * @param serviceLocator
     * @return This module
     */
    public AbstractModule setServiceLocator(ServiceLocatorInterface serviceLocator){
        // Returns this so configuration calls can be chained.
        mLocator = serviceLocator;
        return this;
    }

    // Returns the registered service locator or the current default
    @Override
    public ServiceLocatorInterface getServiceLocator() {
        return mLocator != null ? mLocator : ServiceLocator.getCurrent();
    }
}
