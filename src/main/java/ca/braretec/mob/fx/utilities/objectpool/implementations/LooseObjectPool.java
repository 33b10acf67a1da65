package ca.braretec.mob.fx.utilities.objectpool.implementations;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;
import ca.braretec.mob.fx.utilities.objectpool.abstracts.AbstractObjectPool;
import ca.braretec.mob.fx.utilities.objectpool.contracts.LooseObjectPoolInterface;

/**
 * Loose Object Pool definition<br/><br/>
 *
 * This is the loose implementation of an object pool definition. If all instances are currently
 * used and a new instance is needed, it will create a new one.
 *
 * @param <T> The generic type to pool
 */
public class LooseObjectPool<T> extends AbstractObjectPool<T> implements LooseObjectPoolInterface<T> {

    //--------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------

    private final Integer mIdealNumberOfInstances;

    //--------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------

    private Integer getIdealNumberOfInstances()  { return mIdealNumberOfInstances; }

    //--------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------

    /**
     * Default Constructor
     * @param type The class type of the objects to pool
     * @param idealNumberOfInstances Ask this pool to only keep that many released elements.
     * @param objectFactory A factory to create objects when needed
     */
    public LooseObjectPool(Class type, Integer idealNumberOfInstances, ObjectFactoryInterface objectFactory) {

        // The maximum is passed as null, so the base counters stay null and creation is never
        // limited.
        super(type, null, objectFactory);

        // A null ideal count means released objects are never trimmed.
        mIdealNumberOfInstances = idealNumberOfInstances;
    }

    /**
     * Constructor version 1
     * @param type The class type of the objects to pool
     * @param objectFactory A factory to create objects when needed
     */
    public LooseObjectPool(Class type, ObjectFactoryInterface objectFactory) {

        super(type, objectFactory);

        mIdealNumberOfInstances = null;
    }

    //--------------------------------------------------------------------------------------
    // ObjectPool override
    //--------------------------------------------------------------------------------------

    /**
     * Get a single instance out of that pool. If the pool is empty, it will create a new
     * instance and return it.
     * @return A new allocated instance
     */
    @Override
    public T acquireObject()   {

        //Create a new instance if cache is empty
        if(getObjectsPool().size() == 0)   {

            // The factory is called only when the queue is empty. Routing the new instance through
            // the queue lets hits and misses share the same return path.
            getObjectsPool().add(getObjectFactory().create(getType()));

        }

        // The queue is FIFO, so the object released earliest is handed out first.
        return getObjectsPool().poll();

    }

    /**
     * Release an object and add it back in the pool
     * @param object The returned object
     */
    @Override
    public void releaseObject(T object) {

        //Stuff it in the pool
        super.releaseObject(object);

        //Release extra objects
        trimPool();

    }

    //--------------------------------------------------------------------------------------
    // Protected
    //--------------------------------------------------------------------------------------

    protected void trimPool()  {

        //Max reached? Discard the object. GC will take care of it
        if(getIdealNumberOfInstances() != null && getObjectsPool().size() > getIdealNumberOfInstances()) {

            // poll removes from the head, so the oldest released objects are discarded and the
            // most recent ones are kept. For example, with ideal 2 and 4 queued, the two oldest
            // are dropped. Discarded objects get no release callback. An ideal of 0 keeps nothing.
            while(getObjectsPool().size() > getIdealNumberOfInstances()) {

                getObjectsPool().poll();

            }

        }

    }

}
