package ca.braretec.mob.fx.utilities.concurrent;

import ca.braretec.mob.fx.errors.implementations.FxException;
import ca.braretec.mob.fx.utilities.concurrent.implementations.BlockingOperation;

/**
 * If you subclass this, make sure to call {@link #setResult(Object)} when you're ready for the
 * waiting thread to proceed.
 */
public abstract class BlockingCallable<V> extends BlockingOperation implements Runnable {
        /**
         * Written before the latch count-down, so the await in waitForResult makes it visible to
         * the waiting thread.
         */
        private V mResult;

        /**
         * Returns null if the latch was released by setException instead. Interruption is wrapped
         * in FxException.
         */
        public V waitForResult() throws FxException {
            try {
                getLatch().await();
            } catch (InterruptedException e) {
                throw new FxException(e);
            }
            return mResult;
        }

        protected void setResult(V result) {
            mResult = result;
            getLatch().countDown();
        }

}
