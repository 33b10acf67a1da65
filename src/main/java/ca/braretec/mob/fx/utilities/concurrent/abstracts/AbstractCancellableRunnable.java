/*
 * Holds a cancellation flag that other threads set and running code polls; once set, it is never
 * cleared.
 */
package ca.braretec.mob.fx.utilities.concurrent.abstracts;

public class AbstractCancellableRunnable 
{
    private volatile boolean mCancellationRequested; 

	public boolean cancellationRequested() 
    {
		return mCancellationRequested;
	}
	
	public void requestCancellation() 
    {
		mCancellationRequested = true;
	}
}
