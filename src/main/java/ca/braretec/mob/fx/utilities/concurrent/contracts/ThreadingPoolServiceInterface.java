/*
 * Contract for running safe runnables on a thread pool, plus the config keys and default values
 * used to build that pool.
 */
package ca.braretec.mob.fx.utilities.concurrent.contracts;

import ca.braretec.mob.fx.errors.AbstractException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public interface ThreadingPoolServiceInterface {
    static class RunnableLinkedBlockingQueue extends LinkedBlockingQueue<Runnable> {}

    public static final String CORE_POOL_SIZE_KEY = "CORE_POOL_SIZE";
    public static final String MAXIMUM_POOL_SIZE_KEY = "MAXIMUM_POOL_SIZE";
    public static final String KEEP_ALIVE_TIME_KEY = "KEEP_ALIVE_TIME";
    public static final String TIME_UNIT_KEY = "TIME_UNIT";
    public static final String QUEUE_KEY = "QUEUE";
    public static final String THREADING_POOL_CONFIG_NAME = "threadingpoolconfiguration";
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum sizes both default to twice the processor count, e.g. 8 threads on a 4-core
     * machine, so the pool does not grow past its core size.
     */
    public static final int CORE_POOL_SIZE = NUMBER_OF_CORES * 2;
    public static final int MAXIMUM_POOL_SIZE = NUMBER_OF_CORES * 2;
    public static final long KEEP_ALIVE_TIME = 60L;
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * One shared queue instance, so every pool built from this default feeds the same unbounded
     * queue.
     */
    public static final RunnableLinkedBlockingQueue QUEUE = new RunnableLinkedBlockingQueue();


    <E extends AbstractException> void execute (SafeRunnableInterface<E> runnable,  ErrorHandlerInterface errorHandler);
}
