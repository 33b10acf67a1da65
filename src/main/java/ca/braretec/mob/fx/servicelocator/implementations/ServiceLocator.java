/*
 * Abstract base holding the process-wide current locator in one static field. Subclasses register
 * themselves through setCurrent, while the public setCurrentTest lets any caller replace it or
 * clear it with null.
 */
package ca.braretec.mob.fx.servicelocator.implementations;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;

public abstract class ServiceLocator implements ServiceLocatorInterface {
    private static ServiceLocatorInterface sCurrent;


    public static ServiceLocatorInterface getCurrent() {
        return sCurrent;
    }

    public static void setCurrentTest(ServiceLocatorInterface current) {
        sCurrent = current;
    }

    protected void setCurrent(ServiceLocatorInterface current) {
        sCurrent = current;
    }

 @Override
    public abstract <T> T resolve(Class<T> serviceClass);

}
