/*
 * Base for preference readers and writers: it holds a context provider and the default shared
 * preferences of the provider's scope context, resolved once in the constructor.
 */
package ca.braretec.mob.androidfx.utilities.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;

public class AbstractPreferencesAccessor {

    private ContextProviderInterface mContextProvider;
    private SharedPreferences mPreferences;

    public AbstractPreferencesAccessor(final ContextProviderInterface pContextProviderInterface){

        mContextProvider = pContextProviderInterface;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContextProvider.getScopeContext());
    }

    /**
     * The provider is asked on each call, so this may return a different context than the one used
     * to resolve mPreferences.
     */
    protected Context getContext(){
        return mContextProvider.getScopeContext();
    }

    protected SharedPreferences getSharedPreferences(){
        return mPreferences;
    }

    public boolean contains(String pKey){
        return mPreferences.contains(pKey);
    }
}
