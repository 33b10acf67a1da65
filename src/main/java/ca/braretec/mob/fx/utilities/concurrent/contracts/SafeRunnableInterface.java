/*
 * Contract for work that may throw a typed exception and that can be flagged for cancellation.
 */
package ca.braretec.mob.fx.utilities.concurrent.contracts;

import ca.braretec.mob.fx.errors.AbstractException;

public interface SafeRunnableInterface<E extends AbstractException> {
	public abstract void runSafely () throws E;
	public abstract boolean cancellationRequested();
	public abstract void requestCancellation();
}
