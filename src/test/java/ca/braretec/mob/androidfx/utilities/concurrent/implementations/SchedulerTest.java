/*
 * Tests the SchedulerInterface resolved from the ServiceLocator under Robolectric. Each runnable
 * or error handler appends a step to mSteps, tagged by where() with the thread it ran on. That
 * lets the tests check both the order of the steps and whether each ran on the main thread.
 * Asynchronous cases wait through AppHost.pumpUntil. Calls made on the main thread go through
 * onMainWithin5s, so a call that blocks instead of running at once fails rather than hanging.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.utilities.concurrent.abstracts.DeferredRunnable;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.errors.SchedulingException;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    /**
     * Steps are appended from the background worker as well as from the main thread, so a
     * CopyOnWriteArrayList is used.
     */
    private final List<String> mSteps = new CopyOnWriteArrayList<>();

    private String where(String step) {
        // Tags a step by comparing the current thread with the main looper's thread; "work" run on
        // a worker, for example, becomes "work in background".
        return step + (Thread.currentThread() == Looper.getMainLooper().getThread() ? " on main" : " in background");
    }

    private final ErrorHandlerInterface mErrors = new ErrorHandlerInterface() {
        @Override
        public <E extends AbstractException> void handleError(E exception) {
            // Records the error message with the thread it was handled on, for example "error
            // failed on main".
            mSteps.add(where("error " + exception.getMessage()));
        }
    };

    @Test
    public void runsWorkInTheBackgroundThenNotifiesOnTheMainThread() throws Exception {
        ServiceLocator.getCurrent().resolve(SchedulerInterface.class).runOnBackgroundThenNotifyOnMain(
                new SafeRunnable<AbstractException>() {
                    @Override
                    public void runSafely() {
                        mSteps.add(where("work"));
                    }
                },
                new DeferredRunnable<AbstractException>() {
                    @Override
                    public boolean isContextValid() {
                        // Always valid, so the notification is never skipped.
                        return true;
                    }

                    @Override
                    public void runSafely() {
                        mSteps.add(where("notify"));
                    }
                }, mErrors);

        assertTrue(new AppHost().pumpUntil(() -> mSteps.size() == 2, 5000));
        // The work has to finish on a background thread before the notification runs on main.
        assertEquals(Arrays.asList("work in background", "notify on main"), mSteps);
    }

    @Test
    public void backgroundFailureReachesTheErrorHandlerOnTheMainThread() throws Exception {
        ServiceLocator.getCurrent().resolve(SchedulerInterface.class).runOnBackground(new SafeRunnable<AbstractException>() {
            @Override
            public void runSafely() throws AbstractException {
                throw new AndroidFxException("failed");
            }
        }, mErrors);

        assertTrue(new AppHost().pumpUntil(() -> mSteps.size() == 1, 5000));
        // The exception is thrown on a background thread, but the handler must be called on the
        // main thread.
        assertEquals("error failed on main", mSteps.get(0));
    }

    /** Runs the call on the main thread; a call still blocked after 5 s is interrupted, so it fails. */
    private static void onMainWithin5s(ThrowingRunnable call) throws Throwable {
        // Captures the calling thread, which these tests expect to be the main looper's thread, so
        // the watchdog knows what to interrupt.
        final Thread main = Thread.currentThread();
        // The watchdog sleeps 5000 ms and then interrupts the calling thread; if it is interrupted
        // first, the call finished in time.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                main.interrupt();
            } catch (InterruptedException done) {
                // the call returned in time
            }
        });
        watchdog.start();
        try {
            call.run();
        } finally {
            // Stops the watchdog's sleep, then joins it so it can no longer interrupt the calling
            // thread later.
            watchdog.interrupt();
            watchdog.join();
            // Clears any interrupt flag the watchdog may already have set, so it does not leak
            // into later code on this thread.
            Thread.interrupted();
        }
    }

    @Test
    public void executeOnMainThreadFromTheMainThreadRunsAtOnce() throws Throwable {
        final SchedulerInterface scheduler = ServiceLocator.getCurrent().resolve(SchedulerInterface.class);
        // Both calls happen on the main thread and must complete without the looper being pumped.
        onMainWithin5s(() -> {
            scheduler.executeOnMainThread(new SafeRunnable<AbstractException>() {
                @Override
                public void runSafely() {
                    mSteps.add(where("run"));
                }
            });
            // The FutureTask runs at once and its result, "done", comes back as the return value.
            assertEquals("done", scheduler.executeOnMainThread(new FutureTask<>(() -> "done")));
        });
        // The runnable ran exactly once, on main.
        assertEquals(Arrays.asList("run on main"), mSteps);
    }

    @Test
    public void aCancelledTaskIsRejectedWithASchedulingError() throws Throwable {
        final SchedulerInterface scheduler = ServiceLocator.getCurrent().resolve(SchedulerInterface.class);
        final FutureTask<String> task = new FutureTask<>(() -> "done");
        // The task is cancelled before it is handed to the scheduler, without interrupting
        // anything.
        task.cancel(false);
        onMainWithin5s(() -> assertThrows(SchedulingException.class, () -> scheduler.executeOnMainThread(task)));
    }
}
