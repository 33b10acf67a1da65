package ca.braretec.mob.fx.utilities.objectpool.abstracts;

import ca.braretec.mob.fx.disposable.contracts.DisposableInterface;
import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;
import ca.braretec.mob.fx.utilities.objectpool.contracts.ObjectPoolInterface;
import ca.braretec.mob.fx.utilities.objectpool.contracts.ReleaseObjectCallbackInterface;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Object Pool definition<br/><br/>
 *
 * This is the base Object Pooling implementation. You will need to derive this class to implement
 * your own blocking or non-blocking object pool.
 *
 * @param <T> The generic type to pool
 */
public abstract class AbstractObjectPool<T> implements DisposableInterface, ObjectPoolInterface<T> {

    //--------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------

    private final Class<T> mType;
    /**
     * Null means the pool has no upper bound. The two-argument constructor passes null.
     */
    private Integer mMaxNumberOfInstances;
    /**
     * Starts equal to the maximum, so it is null for an unbounded pool. Subclasses lower it as
     * they create instances.
     */
    private Integer mNumberOfRemainingInstances;
    private final ObjectFactoryInterface mObjectFactory;
    private final ConcurrentLinkedQueue<T> mObjectsPool;

    //--------------------------------------------------------------------------------------
    // Protected
    //--------------------------------------------------------------------------------------

    protected Class<T> getType()    { return mType; }
    /**
     * Subclasses poll and add on this queue directly. It is non-blocking, and poll returns null
     * when it is empty.
     */
    protected ConcurrentLinkedQueue<T> getObjectsPool() { return mObjectsPool; }
    protected ObjectFactoryInterface getObjectFactory() { return mObjectFactory; }
    protected Integer getMaxNumberOfInstances() { return mMaxNumberOfInstances; }
    protected void setMaxNumberOfInstances(Integer maxNumberOfInstances)    { mMaxNumberOfInstances = maxNumberOfInstances; }
    protected void setNumberOfRemainingInstances(Integer numberOfRemainingInstances) { mNumberOfRemainingInstances = numberOfRemainingInstances; }
    protected Integer getNumberOfRemainingInstances()    { return mNumberOfRemainingInstances; }

    //--------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------

    /**
     * Default Constructor
     * @param type The class type of the objects to pool
     * @param maxNumberOfInstances Ask this pool to only hold that many elements
     * @param objectFactory A factory to create objects when needed
     */
    public AbstractObjectPool(Class<T> type, Integer maxNumberOfInstances, ObjectFactoryInterface objectFactory) {

        mType = type;
        mMaxNumberOfInstances = maxNumberOfInstances;
        // No instance exists yet, so the whole maximum is still available.
        mNumberOfRemainingInstances = maxNumberOfInstances;
        mObjectFactory = objectFactory;
        mObjectsPool = new ConcurrentLinkedQueue<>();

    }

    /**
     * Constructor version 1
     * @param type The class type of the objects to pool
     * @param objectFactory A factory to create objects when needed
     */
    public AbstractObjectPool(Class<T> type, ObjectFactoryInterface objectFactory) {

        // Passing null makes the pool unbounded.
        this(type, null, objectFactory);

    }

    //--------------------------------------------------------------------------------------
    // ObjectPoolDefinition overrides
    //--------------------------------------------------------------------------------------

    /**
     * Release an object and add it back in the pool
     * @param object The returned object
     */
    @Override
    public void releaseObject(T object) {

        // Any object is queued, including one already in the pool. A null object makes
        // ConcurrentLinkedQueue.add throw NullPointerException.
        getObjectsPool().add(object);

    }

    /**
     * Release the entire pool
     * @param releaseCallback A callback that is triggered for each object to release
     */
    @Override
    public void releasePool(ReleaseObjectCallbackInterface<T> releaseCallback)   {

        T object;
        // Drains until poll returns null, so objects released by other threads during the drain
        // are also handed to the callback. The remaining-instance count is left unchanged.
        while((object = getObjectsPool().poll()) != null) {

            releaseCallback.releaseObject(object);

        }

    }

    //--------------------------------------------------------------------------------------
    // DisposableDefinition overrides
    //--------------------------------------------------------------------------------------

    /**
     * Free resources effectively
     */
    @Override
    public void dispose() {

        // The callback does nothing, so disposing simply drops the pool's references to queued
        // objects. The size check skips the drain when the queue is empty.
        if(getObjectsPool().size() > 0) {

            releasePool(new ReleaseObjectCallbackInterface<T>() {

                @Override
                public void releaseObject(T object) {

                }

            });

        }

    }

}
