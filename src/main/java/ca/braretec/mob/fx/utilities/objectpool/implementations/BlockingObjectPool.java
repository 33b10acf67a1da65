package ca.braretec.mob.fx.utilities.objectpool.implementations;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;
import ca.braretec.mob.fx.utilities.objectpool.abstracts.AbstractObjectPool;
import ca.braretec.mob.fx.utilities.objectpool.contracts.BlockingObjectPoolInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Blocking Object Pool definition<br/><br/>
 *
 * This is the blocking implementation of an object pool definition.
 *
 * @param <T> The generic type to pool
 */
public class BlockingObjectPool<T> extends AbstractObjectPool<T> implements BlockingObjectPoolInterface<T> {

    //--------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------

    private boolean mBlock;
    
    //--------------------------------------------------------------------------------------
    // ObjectPool overrides
    //--------------------------------------------------------------------------------------

    @Override
    public Integer getMaxNumberOfInstances() { return super.getMaxNumberOfInstances(); }

    /**
     * The number of instances that can still be created. For example, max 5 and remaining 3 gives
     * 3. An unbounded pool gives null.
     */
    @Override
    public Integer getAvailableNumberOfInstances()  { return super.getNumberOfRemainingInstances(); }

    /**
     * Updates the maximum number of instances managed by this pool
     * @param newMaxNumberOfInstances The new maximum number of instances
     * @param removedObjects Receives the objects removed from the pool
     */
    @Override
    public synchronized void updateMaxNumberOfInstances(Integer newMaxNumberOfInstances, List<T> removedObjects) {

        // A null list is replaced by a local one, so removed objects are dropped instead of being
        // handed back to the caller.
        if(removedObjects == null)  {

            removedObjects = new ArrayList<>();

        }

        // Switching to unbounded clears both the maximum and the remaining count.
        if(newMaxNumberOfInstances == null) {

            setMaxNumberOfInstances(null);
            setNumberOfRemainingInstances(null);

        }
        else if(!newMaxNumberOfInstances.equals(getMaxNumberOfInstances())) {

            // An unbounded pool counts none of its instances: start from the idle ones, none in use.
            if(getMaxNumberOfInstances() == null) {

                setMaxNumberOfInstances(getObjectsPool().size());
                setNumberOfRemainingInstances(0);

            }

            //Removed some instances?
            if(getMaxNumberOfInstances() != null && newMaxNumberOfInstances < getMaxNumberOfInstances()) {

                //Cap newMaxNumberOfInstances of existing instances
                while (getObjectsPool().size() > newMaxNumberOfInstances) {

                    // Shrinking lowers remaining by the size of the cut, and each removed idle
                    // object gives one back. For example, max 10, remaining 2, none idle and new
                    // max 6 gives 2 - 4 = -2. acquireObject then treats the pool as exhausted until
                    // enough objects are released. Growing adds the difference instead: remaining 3
                    // with max 6 raised to 8 gives 5.
                    T object = getObjectsPool().poll();

                    // Another thread may empty the queue between the size check and the poll. In
                    // that case the loop stops early.
                    if(object != null) {

                        removedObjects.add(object);
                        setNumberOfRemainingInstances(getNumberOfRemainingInstances() + 1);

                    }
                    else    {

                        //<WARNING> Should not really happen that
                        break;

                    }

                }

                //Updates the number of available instances
                setNumberOfRemainingInstances(getNumberOfRemainingInstances() - (getMaxNumberOfInstances() - newMaxNumberOfInstances));

            }
            else    {

                //Updates the number of available instances
                setNumberOfRemainingInstances(getNumberOfRemainingInstances() + (newMaxNumberOfInstances - getMaxNumberOfInstances()));

            }

            //OK, we can set that now
            setMaxNumberOfInstances(newMaxNumberOfInstances);

        }

        // Waiting acquire tasks check the new capacity again.
        mBlock = false;
        notifyAll();

    }

    /**
     * Get a single instance out of that pool. If the pool is empty, it will block this thread
     * until an instance get be released by another thread.
     * @return A new allocated instance
     */
    @Override
    public FutureTask<T> acquireObject()   {

        //Derive the Callable interface to return an instance of that object
        return new FutureTask<>(new Callable<T>() {

            // This body runs only when the caller runs the returned FutureTask, directly or
            // through an executor. acquireObject itself never blocks.
            @Override
            public T call() throws Exception {

                T object;
                // A queued object is always preferred. The loop breaks to create a new instance
                // only when the pool is unbounded or still has remaining capacity. Otherwise it
                // waits and then polls again.
                while((object = getObjectsPool().poll()) == null) {

                    // The check and the count update share the monitor with
                    // updateMaxNumberOfInstances, so two threads cannot both take the last instance.
                    synchronized (BlockingObjectPool.this) {

                        //Do we have enough instances to get a new one?
                        if(getNumberOfRemainingInstances() == null || getNumberOfRemainingInstances() > 0) {

                            // Unbounded pools keep a null count, which is never decremented.
                            if(getNumberOfRemainingInstances() != null)    {

                                //Update the remaining number of instances
                                setNumberOfRemainingInstances(getNumberOfRemainingInstances() - 1);

                            }

                            //Yeah, get one
                            break;

                        }
                        else    {

                            //No we don't so let's block that thread until we can get one!
                            // mBlock acts as a one-holder gate. The first thread through sets it
                            // and retries. Later threads wait until releaseObject or
                            // updateMaxNumberOfInstances clears it, then retry.
                            if(mBlock) {

                                // wait releases the monitor while sleeping. An
                                // InterruptedException leaves call and is reported through the
                                // FutureTask, as an ExecutionException from get.
                                BlockingObjectPool.this.wait();

                            }

                            // Closes the gate before retrying, so the next waiter stays parked
                            // until another release.
                            mBlock = true;

                        }

                    }

                }

                //Did we retrieved something from the pool?
                if(object == null)  {

                    //No, we must have enough instances? Get a new one from the factory.
                    object = getObjectFactory().create(getType());

                }

                return object;

            }

        });

    }

    /**
     * Release an object and add it back in the pool
     * @param object The returned object
     */
    @Override
    public void releaseObject(T object) {

        //Push back that object in the pool
        super.releaseObject(object);

        // mBlock is cleared and notify is called under the same monitor the waiters use, as
        // wait/notify require. Each release wakes at most one waiting thread.
        synchronized (this) {

            //Release the blocking semaphore
            mBlock = false;
            notify();

        }

    }

    //--------------------------------------------------------------------------------------
    // Constructor overrides
    //--------------------------------------------------------------------------------------

    /**
     * Default Constructor
     * @param type The class type of the objects to pool
     * @param maxNumberOfInstances Ask this pool to only hold that many elements.
     * @param objectFactory A factory to create objects when needed
     */
    public BlockingObjectPool(Class<T> type, Integer maxNumberOfInstances, ObjectFactoryInterface objectFactory) {

        super(type, maxNumberOfInstances, objectFactory);

    }

    /**
     * Constructor version 1
     * @param type The class type of the objects to pool
     * @param objectFactory A factory to create objects when needed
     */
    public BlockingObjectPool(Class<T> type, ObjectFactoryInterface objectFactory) {

        super(type, objectFactory);

    }

}
