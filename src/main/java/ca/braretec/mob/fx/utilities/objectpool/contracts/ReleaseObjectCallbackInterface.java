package ca.braretec.mob.fx.utilities.objectpool.contracts;

/**
 * A callback to release an object from a pool
 * @param <T> The generic type of the object
 */
public interface ReleaseObjectCallbackInterface<T> {

    /**
     * Called for an object that needs to be released from the pool
     * @param object The object
     */
    void releaseObject(T object);

}
