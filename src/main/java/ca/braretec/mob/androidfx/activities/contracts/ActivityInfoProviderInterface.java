package ca.braretec.mob.androidfx.activities.contracts;

import android.content.res.Configuration;

import ca.braretec.mob.androidfx.activities.ConfigurationChangeType;

/**
 * Interface defining our context-relaated information provider
 * service
 */
public interface ActivityInfoProviderInterface {

    /**
     * Start listening to changes of configuration for the requested config types
     * @param listener the listener of the event
     * @param configTypes the configuration types to be listened to
     */
    void registerActivityConfigurationChangeListener(OnActivityConfigurationChangedListenerInterface listener,
                                                     ConfigurationChangeType ... configTypes);

    /**
     * Stop listening to changes of config for the requested config types
     * @param listener the listener
     * @param configTypes the configuration types to be listened to
     */
    void unregisterActivityConfigurationChangeListener(OnActivityConfigurationChangedListenerInterface listener,
                                                       ConfigurationChangeType ... configTypes);

    /**
     * This method is used by app activities to notify us that their configuration
     * has been changed. We then propagate this information to all listeners
     * @param newConfig the new configuration
     */
    void notifyConfigurationChanged(Configuration newConfig);

    /**
     * Accessor to the current application/scope configuration
     * @return a copy of our configuration
     */
    Configuration getCurrentConfiguration();
    
    /**
     * Interface which should be implemented by all scect of the applciation that want to listen
     * to configuration changes
     */
    interface OnActivityConfigurationChangedListenerInterface {

        /**
         * Callback called when the configuration has been changed
         * @param newConfig the new configuration that has been applied
         * @param changeType the type confg change which was just detected
         */
        void onConfigurationChanged(Configuration newConfig, ConfigurationChangeType changeType);

    }

}
