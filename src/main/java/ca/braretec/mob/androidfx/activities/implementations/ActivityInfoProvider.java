package ca.braretec.mob.androidfx.activities.implementations;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.SparseArray;

import ca.braretec.mob.androidfx.activities.ConfigurationChangeType;
import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Singleton;

/**
 * Implementation of our Activity info provider service contract
 */
@Singleton
public class ActivityInfoProvider implements ActivityInfoProviderInterface {

    private volatile Configuration mCurrentConfiguration;
    private final HashMap<ConfigurationChangeType, SparseArray<OnActivityConfigurationChangedListenerInterface>> mConfigChangeListeners;

    /**
     * Ctor
     * @param contextProvider the context provider used to start receiving config change request
     */
    public ActivityInfoProvider(ContextProviderInterface contextProvider) {
        // Kept as a copy so that later changes to the resources' configuration object cannot alter
        // the baseline that diff() compares against.
        mCurrentConfiguration = new Configuration(contextProvider.getScopeContext().getResources().getConfiguration());
        mConfigChangeListeners = new HashMap<>();

        // Every change type gets an empty array up front, so later get() calls never return null
        // for any enum value.
        for(ConfigurationChangeType changeType : ConfigurationChangeType.values()) {
            mConfigChangeListeners.put(changeType, new SparseArray<OnActivityConfigurationChangedListenerInterface>());
        }
    }

    @Override
    public synchronized void registerActivityConfigurationChangeListener(OnActivityConfigurationChangedListenerInterface listener,
                                                                         ConfigurationChangeType ... configTypes) {
        if(listener != null) {
            // Null or empty types mean all types, so a call with no types registers for
            // everything.
            if(configTypes == null || configTypes.length == 0) {
                // Inadvertance's sake, we suppose that we want to listen to all changes
                configTypes = ConfigurationChangeType.values();
            }

            registerToAllTheseChangeTypes(listener, configTypes);
        }
    }

    @Override
    public synchronized void unregisterActivityConfigurationChangeListener(OnActivityConfigurationChangedListenerInterface listener,
                                                                           ConfigurationChangeType ... configTypes) {
        if(listener != null) {
            // Null or empty types mean all types, so a call with no types unregisters from
            // everything.
            if(configTypes == null || configTypes.length == 0) {
                // Inadvertance's sake, we suppose that we want to unregister to all changes
                configTypes = ConfigurationChangeType.values();
            }

            unregisterToAllTheseChangeTypes(listener, configTypes);
        }
    }

    @Override
    public synchronized void notifyConfigurationChanged(Configuration newConfig) {
        // Ok, a configuration change request has been sent
        // Lets see which parts of the configuration has changed
        int diff = mCurrentConfiguration.diff(newConfig);

        // And let's dispatch the event to all the components.
        ArrayList<ConfigurationChangeType> changeTypesAffected = new ArrayList<>();

        // Only the orientation bit is mapped to a change type; listeners registered for any other
        // type are never called from here.
        if((diff & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
            changeTypesAffected.add(ConfigurationChangeType.ORIENTATION);
        }

        // And trigger all observers to all these events
        for(ConfigurationChangeType changeType : changeTypesAffected) {
            SparseArray<OnActivityConfigurationChangedListenerInterface> list = mConfigChangeListeners.get(changeType);

            for(int i=0; i<list.size(); i++) {
                // Listeners run on the caller's thread while this object's lock is held.
                list.valueAt(i).onConfigurationChanged(newConfig, changeType);
            }
        }

        // Finally, let's keep the new configuration around
        mCurrentConfiguration = new Configuration(newConfig);
    }

    @Override
    public Configuration getCurrentConfiguration() {
        return mCurrentConfiguration;
    }


    private void unregisterToAllTheseChangeTypes(final OnActivityConfigurationChangedListenerInterface listener,
                                                 final ConfigurationChangeType[] changeTypes) {
        for(ConfigurationChangeType changeType : changeTypes) {
            SparseArray<OnActivityConfigurationChangedListenerInterface> map = mConfigChangeListeners.get(changeType);

            // Is the current listener registered to this change type ?
            if(map.indexOfKey(listener.hashCode()) >= 0) {
                // Yes => let's remove it from our list of
                // registered listeners
                map.remove(listener.hashCode());
            }
        }
    }

    /**
     * Listeners are keyed by hashCode(), so two distinct listeners with equal hashes share one
     * slot and only the first registered is kept.
     */
    private void registerToAllTheseChangeTypes(final OnActivityConfigurationChangedListenerInterface listener,
                                               final ConfigurationChangeType[] changeTypes) {
        // Ok, make sure that this listener is not already registered for one of the requested change types
        for(ConfigurationChangeType changeType : changeTypes) {
            SparseArray<OnActivityConfigurationChangedListenerInterface> map = mConfigChangeListeners.get(changeType);

            // Is the current listener already registered to this change type ?
            if(map.indexOfKey(listener.hashCode()) < 0) {
                // No => let's add it to our list of
                // registered listeners
                map.put(listener.hashCode(), listener);
            }
        }
    }

}
