/*
 * Checks that ThreadingPoolService runs a SafeRunnable in its pool and passes the failure to the
 * ErrorHandler. A thrown AbstractException arrives as the same instance. An unchecked exception
 * arrives wrapped, with the original as its cause. A CompletableFuture hands the handled exception
 * back to the test thread.
 */
package ca.braretec.mob.fx.utilities.concurrent.implementations;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.ErrorCode;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.ErrorHandler;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ThreadingPoolServiceTest {

    @Test
    public void runsWorkInThePoolAndHandsItsErrorToTheHandler() throws Exception {
        // This constructor does not log, so no service locator is needed.
        final AbstractException failure = new AbstractException(ErrorCode.UNEXPECTED_ERROR) {};
        // Completed from the handler, so the test can wait for it with get() and a timeout instead
        // of polling.
        final CompletableFuture<AbstractException> handled = new CompletableFuture<>();

        new ThreadingPoolService(ConfigProviderInterface.DEFAULT_CONFIG_PROVIDER).execute(new SafeRunnable<AbstractException>() {
            @Override
            public void runSafely() throws AbstractException {
                throw failure;
            }
        }, new ErrorHandler() {
            @Override
            public <E extends AbstractException> void handleError(E abstractException) {
                handled.complete(abstractException);
            }
        });

        // The handler receives the very instance that was thrown, not a copy or a wrapper; get
        // fails after 5 seconds if it is never called.
        assertSame(failure, handled.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void handsAnUncheckedFailureToTheHandlerToo() throws Exception {
        // The wrapping FxException logs itself, through the app's service locator.
        final IllegalStateException failure = new IllegalStateException("no stream");
        final CompletableFuture<AbstractException> handled = new CompletableFuture<>();

        new ThreadingPoolService(ConfigProviderInterface.DEFAULT_CONFIG_PROVIDER).execute(new SafeRunnable<AbstractException>() {
            @Override
            public void runSafely() {
                // An unchecked exception escapes runSafely here.
                throw failure;
            }
        }, new ErrorHandler() {
            @Override
            public <E extends AbstractException> void handleError(E abstractException) {
                handled.complete(abstractException);
            }
        });

        // The handler receives an AbstractException whose cause is the original
        // IllegalStateException instance.
        assertSame(failure, handled.get(5, TimeUnit.SECONDS).getCause());
    }
}
