/*
 * Base for safe runnables where the cancellation methods come from the parent class, so subclasses
 * only write runSafely.
 */
package ca.braretec.mob.fx.utilities.concurrent.abstracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;

public abstract class SafeRunnable<E extends AbstractException> extends AbstractCancellableRunnable implements SafeRunnableInterface<E>{

}
