package ca.braretec.mob.fx.utilities.objectpool.contracts;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Blocking Object Pool definition<br/><br/>
 *
 * This is the interface to derive if you want to implement a blocking object pool.
 *
 * @param <T> The generic type to pool
 */
public interface BlockingObjectPoolInterface<T> extends ObjectPoolInterface<T> {

    /**
     * Gets the maximum number of instances managed by this pool
     * @return The maximum number of instances managed by this pool
     */
    Integer getMaxNumberOfInstances();

    /**
     * Gets the remaining number of instances available in this pool
     * @return The remaining number of instances available in this pool
     */
    Integer getAvailableNumberOfInstances();

    /**
     * Updates the maximum number of instances managed by this pool
     * @param newMaxNumberOfInstances The new maximum number of instances
     * @param removedObjects Receives the objects removed from the pool
     */
    void updateMaxNumberOfInstances(Integer newMaxNumberOfInstances, List<T> removedObjects);

    /**
     * Get a single instance out of that pool
     * @return A new allocated instance
     */
    FutureTask<T> acquireObject();

}
