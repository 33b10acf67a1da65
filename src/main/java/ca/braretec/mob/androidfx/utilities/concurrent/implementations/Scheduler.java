/*
 * Moves work between threads through a Handler bound to the main looper and an injected thread
 * pool service. Main-thread work is posted as a Message whose callback rechecks cancellation and,
 * for deferred runnables, context validity; the two blocking executeOnMainThread variants instead
 * wrap the work in a BlockingRunnable or BlockingCallable and read its outcome back on the calling
 * thread. Background methods hand a SafeRunnable to the pool and route errors through
 * NotifyErrorOnMainThread, which posts to the same Handler, so every call this class makes to a
 * caller's error handler happens on the main thread.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.implementations;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.DeferredRunnableInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.errors.SchedulingException;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.BlockingCallable;
import ca.braretec.mob.fx.utilities.concurrent.BlockingRunnable;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.ErrorHandler;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Scheduler implements SchedulerInterface
{
    /**
     * Bound to the main looper, so each message sent through it runs on the main thread; its
     * looper also tells runOnMainThread whether the caller is already there.
     */
    private final Handler mHandler;
    private final ThreadingPoolServiceInterface mThreadPoolService;

    @Inject
    public Scheduler(ThreadingPoolServiceInterface threadPoolService)
    {
        // Passing the main looper explicitly makes this work the same whichever thread constructs
        // the scheduler.
        mHandler = new Handler(Looper.getMainLooper());
        mThreadPoolService = threadPoolService;
    }

    @Override
    public <E extends AbstractException> void scheduleOnMainThread(final SafeRunnableInterface<E> runnable, final ErrorHandlerInterface errorHandler) throws SchedulingException
    {
        // Refusing an already cancelled runnable here reports it to the caller synchronously as a
        // SchedulingException.
        if (runnable.cancellationRequested())
        {
            throw new SchedulingException("Cannot queue a runnable which had already been cancelled");
        }

        // The message's callback is this runnable, so the Handler runs it directly on the main
        // thread.
        Message message = Message.obtain(mHandler, new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again because cancellation may be requested between queuing and the main
                // thread reaching this message.
                boolean shouldRun = !runnable.cancellationRequested();

                if (runnable instanceof DeferredRunnableInterface)
                {
                    DeferredRunnableInterface deferredRunnable = DeferredRunnableInterface.class.cast(runnable);
                    // A deferred runnable whose context is no longer valid is dropped without
                    // running and without calling the error handler.
                    shouldRun &= deferredRunnable.isContextValid();
                }

                if (shouldRun)
                {
                    try
                    {
                        runnable.runSafely();
                    }
                    catch (AbstractException e)
                    {
                        boolean shouldRunError = true;

                        // Only an ErrorHandler that has been cancelled is skipped; any other
                        // ErrorHandlerInterface always receives the exception.
                        if (errorHandler instanceof ErrorHandler)
                        {
                            ErrorHandler cancellableErrorHandler = ErrorHandler.class.cast(errorHandler);
                            shouldRunError = !cancellableErrorHandler.cancellationRequested();
                        }

                        if (shouldRunError)
                        {
                            errorHandler.handleError(e);
                        }
                    }
                }
            }
        });

        // Every message for the same runnable carries the same what value, its hash code.
        message.what = runnable.hashCode();

        mHandler.sendMessage(message);
    }

    @Override
    public void executeOnMainThread(final SafeRunnableInterface<AbstractException> runnable) throws AbstractException
    {
        if (runnable.cancellationRequested())
        {
            throw new SchedulingException("Cannot queue a runnable which had already been cancelled");
        }

        // Records either completion or the exception, so the calling thread learns the outcome
        // after the work ran on the main thread.
        BlockingRunnable innerRunnable = new BlockingRunnable()
        {
            @Override
            public void run()
            {
                try
                {
                    runnable.runSafely();
                    markAsCompleted();
                }
                catch (AbstractException exception)
                {
                    setException(exception);
                }
            }
        };

        runOnMainThread(innerRunnable);

        // Null means runSafely finished without throwing; otherwise that exception is rethrown on
        // the calling thread.
        AbstractException ex = innerRunnable.waitForException();
        if (ex != null)
        {
            throw ex;
        }
    }

    @Override
    public <V> V executeOnMainThread(final FutureTask<V> task) throws AbstractException
    {
        // Unlike the runnable overload, nothing is rejected before queuing; a cancelled FutureTask
        // instead surfaces from get as CancellationException.
        BlockingCallable<V> innerRunnable = new BlockingCallable<V>()
        {
            @Override
            public void run()
            {
                try
                {
                    // FutureTask.run executes the callable on this thread and stores its value or
                    // exception, so get returns at once.
                    task.run();
                    setResult(task.get());
                }
                catch (InterruptedException | ExecutionException ex)
                {
                    // A callable's exception arrives wrapped in ExecutionException and is wrapped
                    // again in AndroidFxException to fit the AbstractException signature.
                    setException(new AndroidFxException(ex));
                }
                catch (CancellationException ex)
                {
                    // A cancelled task is rejected, as the contract says
                    setException(new SchedulingException(ex));
                }
            }
        };

        runOnMainThread(innerRunnable);

        V result = innerRunnable.waitForResult();
        // A recorded exception wins over the result, so a failed task never returns a value.
        AbstractException ex = innerRunnable.waitForException();
        if (ex != null)
        {
            throw ex;
        }

        return result;
    }

    /**
     * Queues the runnable on the main thread. On the main thread itself it runs at once, since a
     * queued message would never be reached while the caller waits for it.
     */
    private void runOnMainThread(Runnable innerRunnable)
    {
        // Looper.myLooper is null on threads without a looper, such as pool threads, so they take
        // the posting branch.
        if (Looper.myLooper() == mHandler.getLooper())
        {
            innerRunnable.run();
        }
        else
        {
            Message message = Message.obtain(mHandler, innerRunnable);
            message.what = innerRunnable.hashCode();
            mHandler.sendMessage(message);
        }
    }

    @Override
    public <E extends AbstractException> void runOnBackgroundThenNotifyOnMain(
        final SafeRunnableInterface<E> backgroundRunnable,
        final DeferredRunnableInterface<E> notificationRunnable,
        final ErrorHandlerInterface errorHandler
    ) throws SchedulingException
    {
        if (backgroundRunnable.cancellationRequested())
        {
            throw new SchedulingException("Cannot queue a runnable which had already been cancelled");
        }

        // If backgroundRunnable throws, runSafely ends before the notification step and the
        // exception goes to the pool service, which was given NotifyErrorOnMainThread as its
        // handler.
        mThreadPoolService.execute(
            new SafeRunnable<E>()
            {
                @Override
                public void runSafely() throws E
                {
                    backgroundRunnable.runSafely();

                    // The notification is only queued if the background work was not cancelled
                    // meanwhile. scheduleOnMainThread checks that again, and the context's
                    // validity, on the main thread when it runs.
                    if (!backgroundRunnable.cancellationRequested())
                    {
                        try
                        {
                            scheduleOnMainThread(notificationRunnable, errorHandler);
                        }
                        catch (SchedulingException ex)
                        {
                            // Example: the background work finishes, the notification was
                            // cancelled meanwhile, scheduleOnMainThread throws, and errorHandler
                            // receives that SchedulingException on the main thread.
                            new NotifyErrorOnMainThread(errorHandler).handleError(ex);
                        }
                    }
                }
            },
            new NotifyErrorOnMainThread(errorHandler)
        );
    }

    @Override
    public <E extends AbstractException> void runOnBackground(final SafeRunnableInterface<E> backgroundRunnable, final ErrorHandlerInterface errorHandler) throws SchedulingException
    {
        if (backgroundRunnable.cancellationRequested())
        {
            throw new SchedulingException("Cannot queue a runnable which had already been cancelled");
        }

        mThreadPoolService.execute(
            new SafeRunnable<E>()
            {
                @Override
                public void runSafely() throws E
                {
                    backgroundRunnable.runSafely();
                }
            },
            new NotifyErrorOnMainThread(errorHandler)
        );
    }

    /**
     * Lets handleError be called from any thread while the wrapped handler runs on the main
     * thread; as an inner class it uses the enclosing scheduler's mHandler.
     */
    private class NotifyErrorOnMainThread implements ErrorHandlerInterface
    {
        private final ErrorHandlerInterface mErrorHandler;

        public NotifyErrorOnMainThread(ErrorHandlerInterface errorHandler)
        {
            mErrorHandler = errorHandler;
        }

        @Override
        public <E extends AbstractException> void handleError(final E exception)
        {
            Message message = Message.obtain(mHandler, new Runnable()
            {
                @Override
                public void run()
                {
                    // The cancellation check runs when the message is processed, so a handler
                    // cancelled after the error was posted is still skipped.
                    boolean shouldRun = true;
                    if (mErrorHandler instanceof ErrorHandler)
                    {
                        ErrorHandler errorHandler = ErrorHandler.class.cast(mErrorHandler);
                        shouldRun = !errorHandler.cancellationRequested();
                    }

                    if (shouldRun)
                    {
                        mErrorHandler.handleError(exception);
                    }
                }
            });

            // Here the what value is the wrapped handler's hash code, not a runnable's.
            message.what = mErrorHandler.hashCode();

            mHandler.sendMessage(message);
        }
    }
}
