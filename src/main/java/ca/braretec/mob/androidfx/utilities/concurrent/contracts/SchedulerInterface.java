/*
 * Contract for moving work between the main thread and background threads: blocking runs on the
 * main thread, background runs, background work followed by a main-thread notification, and queued
 * main-thread runs, with failures of the non-blocking ones sent to an error handler.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.contracts;

import ca.braretec.mob.androidfx.utilities.concurrent.errors.SchedulingException;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;

import java.util.concurrent.FutureTask;

public interface SchedulerInterface
{
    <V> V executeOnMainThread(FutureTask<V> task) throws AbstractException;

    /**
     * Scheduler runs it on the main thread, then rethrows any AbstractException it raised there.
     */
    void executeOnMainThread(SafeRunnableInterface<AbstractException> runnable) throws AbstractException;

    <E extends AbstractException> void runOnBackground(SafeRunnableInterface<E> backgroundRunnable, ErrorHandlerInterface errorHandler) throws SchedulingException;

    <E extends AbstractException> void runOnBackgroundThenNotifyOnMain(SafeRunnableInterface<E> backgroundRunnable, DeferredRunnableInterface<E> notificationRunnable, ErrorHandlerInterface errorHandler) throws SchedulingException;

    <E extends AbstractException> void scheduleOnMainThread(SafeRunnableInterface<E> runnable, ErrorHandlerInterface errorHandler) throws SchedulingException;
}
