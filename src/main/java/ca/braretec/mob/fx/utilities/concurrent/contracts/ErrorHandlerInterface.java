/*
 * Contract for receiving the exceptions that ThreadingPoolService catches from a safe runnable.
 */
package ca.braretec.mob.fx.utilities.concurrent.contracts;

import ca.braretec.mob.fx.errors.AbstractException;

public interface ErrorHandlerInterface 
{
    public abstract <E extends AbstractException> void handleError (E abstractException);
}
