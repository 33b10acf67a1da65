/*
 * Contract for anything that can hand out its service locator instance.
 */
package ca.braretec.mob.fx.servicelocator.contracts;

public interface ServiceProvider {
    public ServiceLocatorInterface getServiceLocator();
}
