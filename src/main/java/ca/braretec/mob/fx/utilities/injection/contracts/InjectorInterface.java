package ca.braretec.mob.fx.utilities.injection.contracts;

/**
 * Injectable type definition
 * @param <T> The type to inject
 */
public interface InjectorInterface<T> {

    /**
     * Obtains the value for a given key
     * @param key The key
     * @return The value
     */
    public T obtainValue(String key);

}
