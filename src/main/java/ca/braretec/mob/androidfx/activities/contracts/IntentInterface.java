package ca.braretec.mob.androidfx.activities.contracts;

/**
 * Interface to be implemented by all the Intents this package uses to funnel
 * results back from the apps activities to the services that trigger them
 */
public interface IntentInterface {
	
	/**
	 * An identifier of the operation that this intent was sent for (which maps for instance to a Result that
	 * is expected back on the source component
	 * @return string identifying the operation
	 */
	String getOperationId();

}
