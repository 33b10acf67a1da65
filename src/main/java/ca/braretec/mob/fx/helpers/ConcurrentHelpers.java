package ca.braretec.mob.fx.helpers;

import ca.braretec.mob.fx.utilities.concurrent.abstracts.AbstractCancellableRunnable;

public class ConcurrentHelpers {
    /**
     * Cooperatively cancel 1 or more AbstractCancellableRunnable instances
     * @param runnables The runnables to cancel
     */
    public static void cancelRunnables(AbstractCancellableRunnable... runnables){

        // A null or empty array is a no-op and null entries are skipped. Cancellation only sets a
        // request; each runnable must check it.
        if(runnables != null && runnables.length != 0){
            // Skip runnables that already have a pending cancellation
            for(AbstractCancellableRunnable runnable : runnables){
                if(runnable != null && runnable.cancellationRequested() == false)
                    runnable.requestCancellation();
            }
        }
    }

}
