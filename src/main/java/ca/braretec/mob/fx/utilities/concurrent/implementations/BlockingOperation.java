/*
 * Base for work another thread waits on. A latch of count one is released by setException, after
 * which waitForException returns the stored exception.
 */
package ca.braretec.mob.fx.utilities.concurrent.implementations;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.errors.implementations.FxException;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingOperation  implements Runnable {

    private CountDownLatch mLatch;
    private AbstractException mException;

    public BlockingOperation () {
            mLatch = new CountDownLatch(1);
    }

    protected CountDownLatch getLatch() {
     return mLatch;
    }

    public AbstractException waitForException() throws FxException {
        try {
            // Blocks until the latch reaches zero; an interrupt while waiting is wrapped in
            // FxException.
            getLatch().await();
            return mException;
        } catch (InterruptedException e) {
            throw new FxException(e);
        }
    }

    protected void setException(AbstractException exception) {
        // The exception is stored before countDown so the released waiter reads it.
        mException = exception;
        getLatch().countDown();
    }
}
