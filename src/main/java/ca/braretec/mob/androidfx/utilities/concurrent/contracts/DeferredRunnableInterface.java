/*
 * A safe runnable that reports whether its context is valid; Scheduler skips it when not.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.contracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;

public interface DeferredRunnableInterface<E extends AbstractException> extends SafeRunnableInterface<E>
{
    boolean isContextValid();
}
