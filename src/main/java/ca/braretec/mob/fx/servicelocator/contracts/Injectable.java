/*
 * Contract for objects that are handed a service locator; the setter returns an Injectable.
 */
package ca.braretec.mob.fx.servicelocator.contracts;

public interface Injectable {
    public Injectable setServiceLocator(ServiceLocatorInterface locator);
}
