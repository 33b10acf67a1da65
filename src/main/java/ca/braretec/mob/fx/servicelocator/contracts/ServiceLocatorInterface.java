/*
 * Contract for looking up services by class and injecting dependencies into existing objects.
 */
package ca.braretec.mob.fx.servicelocator.contracts;

public interface ServiceLocatorInterface {
    <T> T resolve(Class<T> serviceClass);

    <T> T  injectDependencies (T object) throws RuntimeException;

}
