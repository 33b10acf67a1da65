package ca.braretec.mob.fx.utilities.objectpool.contracts;

import ca.braretec.mob.fx.disposable.contracts.DisposableInterface;

/**
 * Object Pool definition<br/><br/>
 *
 * This is the interface to derive if you want to implement your own
 * object pool and do not want to use existing implementations.
 *
 * @param <T> The generic type to pool
 */
public interface ObjectPoolInterface<T> extends DisposableInterface {

    /**
     * Release an object and add it back in the pool
     * @param object The returned object
     */
    void releaseObject(T object);

    /**
     * Release the entire pool
     * @param releaseCallback A callback that is triggered for each object to release
     */
    void releasePool(ReleaseObjectCallbackInterface<T> releaseCallback);

}
