/*
 * Reads and writes Android default shared preferences for the provider's scope context. Reads go
 * through a fresh PreferencesReader from readPreferences. Writes are staged:
 * createPreferencesWriter returns a writer whose putValue calls only queue typed puts, and
 * writePreferences replays that queue onto one editor and commits it, so queued puts reach storage
 * only then.
 */
package ca.braretec.mob.androidfx.utilities.preference.implementations;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.utilities.preference.AbstractPreferencesAccessor;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;
import ca.braretec.mob.fx.utilities.concurrent.contracts.SafeRunnableInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesReaderInterface;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesWriterInterface;

import java.util.ArrayList;

import javax.inject.Singleton;

/**
 * Service to insert or read preferences to shared preferences of Android
 */
@Singleton
public class PreferencesService implements PreferencesServiceInterface {

    private ContextProviderInterface mContextProvider;
    private SharedPreferences mPreferences;

    public PreferencesService(final ContextProviderInterface pContextProviderInterface){

        mContextProvider = pContextProviderInterface;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContextProvider.getScopeContext());
    }

    protected Context getContext(){
        return mContextProvider.getScopeContext();
    }

    protected SharedPreferences getSharedPreferences(){
        return mPreferences;
    }

    public boolean contains(String pKey){
        return mPreferences.contains(pKey);
    }

    @Override
    public PreferencesReaderInterface readPreferences() {
        // Each call builds a new reader, which resolves the default preferences again from the
        // provider's current scope context.
        return new PreferencesReader(mContextProvider);
    }

    /**
     * The writer must come from createPreferencesWriter; any other implementation fails this cast
     * with ClassCastException.
     */
    public void writePreferences(final PreferencesWriterInterface pPreferencesWriterInterface) throws AndroidFxException {

        ((InnerPreferencesWriter)pPreferencesWriterInterface).putAllValues();
    }

    public PreferencesWriterInterface createPreferencesWriter(){
        return new InnerPreferencesWriter(mContextProvider);
    }

    private static class InnerPreferencesWriter extends AbstractPreferencesAccessor implements PreferencesWriterInterface {

        /**
         * Puts are kept in call order, so type checks and editor writes happen only when
         * putAllValues runs.
         */
        private final ArrayList<SafeRunnableInterface<AndroidFxException>> mDeferredPut = new ArrayList<SafeRunnableInterface<AndroidFxException>>();
        private final SharedPreferences.Editor mEditor;

        protected InnerPreferencesWriter(final ContextProviderInterface pContextProviderInterface){
            super(pContextProviderInterface);
            mEditor = getSharedPreferences().edit();
        }

        @Override
        public <T> PreferencesWriterInterface putValue(final String pKey, final T pValue, final Class<T> pType){

            // An unsupported type is not rejected here; it throws only when the queue is replayed.
            mDeferredPut.add(new SafeRunnable<AndroidFxException>() {

                @Override
                public void runSafely() throws AndroidFxException {

                    // A null value for Integer, Long, Float or Boolean fails here on unboxing.
                    if (pType == Integer.class) {
                        mEditor.putInt(pKey, (Integer) pValue);
                    } else if (pType == Long.class) {
                        mEditor.putLong(pKey, (Long) pValue);
                    } else if (pType == Float.class) {
                        mEditor.putFloat(pKey, (Float) pValue);
                    } else if (pType == Boolean.class) {
                        mEditor.putBoolean(pKey, (Boolean) pValue);
                    } else if (pType == String.class) {
                        mEditor.putString(pKey, (String) pValue);
                    } else {
                        throw new AndroidFxException("PreferencesWriterService, wrong type " + pType.getName());
                    }
                }

            } );

            // Returning the same writer lets calls chain, e.g. putValue("a", 1,
            // Integer.class).putValue("b", "x", String.class).
            return this;
        }

        public void clearAllPreferences() {

            // Commits at once through the same editor, without touching the queued puts.
            mEditor.clear().commit();
        }

        public void putAllValues() throws AndroidFxException {

            // Replays in insertion order, so two puts on the same key leave the later value. If
            // one throws, the loop stops and the commit below is skipped.
            for (SafeRunnableInterface<AndroidFxException> pSafeRunnable : mDeferredPut) {
                pSafeRunnable.runSafely();
            }

            // The queue is not emptied, so writing the same writer again replays every put.
            mEditor.commit();
        }
    }
}
