/*
 * Thread pool that runs safe runnables and routes their failures to an error handler. The
 * constructor reads each pool parameter from a config provider, falling back to the interface
 * defaults, and builds one ThreadPoolExecutor. Execute wraps every task so its exceptions are
 * caught inside the worker thread instead of being returned to the caller.
 */
package ca.braretec.mob.fx.utilities.concurrent.implementations;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.implementations.FxException;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@Singleton
public class ThreadingPoolService implements ThreadingPoolServiceInterface {
    private final ConfigProviderInterface mThreadPoolConfig;
    private ThreadPoolExecutor mExecutor;

    public ThreadingPoolService (ConfigProviderInterface threadPoolConfig){
        mThreadPoolConfig = threadPoolConfig;
        // Each getValue passes the interface default, so with DEFAULT_CONFIG_PROVIDER the pool
        // gets twice-the-cores threads, a 60 second keep-alive and the shared queue.
        mExecutor = new ThreadPoolExecutor(mThreadPoolConfig.getValue(CORE_POOL_SIZE_KEY, CORE_POOL_SIZE, Integer.class),
                                          mThreadPoolConfig.getValue(MAXIMUM_POOL_SIZE_KEY, MAXIMUM_POOL_SIZE, Integer.class),
                                          mThreadPoolConfig.getValue(KEEP_ALIVE_TIME_KEY, KEEP_ALIVE_TIME, Long.class),
                                          mThreadPoolConfig.getValue(TIME_UNIT_KEY, TIME_UNIT, TimeUnit.class),
                                          mThreadPoolConfig.
                                                                       getValue(QUEUE_KEY, QUEUE, RunnableLinkedBlockingQueue.class));
    }
    @Override
    public <E extends AbstractException> void execute (final SafeRunnableInterface<E> runnable, final ErrorHandlerInterface errorHandler) {
        // An AbstractException reaches the handler as it is, an unchecked exception wrapped in an
        // FxException. Cancellation is not checked before running.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                // Exceptions are caught here rather than left in the Future returned by submit,
                // which is discarded.
                runnable.runSafely();
                } catch (AbstractException abstractException) {
                    errorHandler.handleError(abstractException);
                 } catch (RuntimeException runtimeException) {
                    // Only RuntimeException is wrapped; an Error thrown by the task is not caught
                    // by either branch.
                    errorHandler.handleError(new FxException(runtimeException));
                 }
            }
        });
    }
}
