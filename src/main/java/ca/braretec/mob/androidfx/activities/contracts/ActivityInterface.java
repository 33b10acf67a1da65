package ca.braretec.mob.androidfx.activities.contracts;

/**
 * Base interface to be implemented by all activities that need to support basic
 * activity features
 */
public interface ActivityInterface {

	/**
	 * Return the instance of our info provider contract
	 * @return
	 */
	 ActivityInfoProviderInterface getInfoProvider();

	/**
	 * Set the instance to be used by this activity to retrieve information that
     * should have been manages by this object (am I displayed in landscape or portrait ? Is my
     * locale arabic or french ? and so on ...
	 * @param infoProvider
	 */
	 void setInfoProvider(ActivityInfoProviderInterface infoProvider);
	
}
