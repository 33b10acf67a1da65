package ca.braretec.mob.fx.utilities.objectpool.contracts;

/**
 * Loose Object Pool definition<br/><br/>
 *
 * This is the interface to derive if you want to implement a loose object pool. Note that a
 * loose object pool will create a new instance of the pooled object if another thread requests
 * for one. This can help building up performance and limit effects of blocking threads, but it
 * kind of tends to ignore what is the point of an object pool in the first place, which is limiting
 * the activity and the resources allocated for instances.
 *
 * @param <T> The generic type to pool
 */
public interface LooseObjectPoolInterface<T> extends ObjectPoolInterface<T> {

    /**
     * Get a single instance out of that pool. If the pool is empty, it will create a new one instance
     * and return that fresh instance.
     * @return A new allocated instance
     */
    T acquireObject();
}
