/*
 * Abstract base that joins SafeRunnable to the deferred contract, leaving isContextValid to
 * subclasses; Scheduler checks it before running them.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.abstracts;

import ca.braretec.mob.androidfx.utilities.concurrent.contracts.DeferredRunnableInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;

public abstract class DeferredRunnable<E extends AbstractException> extends SafeRunnable<E> implements DeferredRunnableInterface<E>
{
}
