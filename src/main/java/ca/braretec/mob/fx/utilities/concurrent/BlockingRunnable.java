/*
 * Runnable whose waiters on the inherited latch of count one are all released by a single
 * markAsCompleted call.
 */
package ca.braretec.mob.fx.utilities.concurrent;

import ca.braretec.mob.fx.utilities.concurrent.implementations.BlockingOperation;

public abstract class BlockingRunnable extends BlockingOperation implements Runnable {
    public void markAsCompleted() {
        getLatch().countDown();
    }
}
