/*
 * Reads single typed values from Android default shared preferences, falling back to the caller's
 * default when the key is absent.
 */
package ca.braretec.mob.androidfx.utilities.preference.implementations;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.utilities.preference.AbstractPreferencesAccessor;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesReaderInterface;

/**
 * Preferences reader used by {@link PreferencesService}
 */
public class PreferencesReader extends AbstractPreferencesAccessor implements PreferencesReaderInterface {

    public PreferencesReader(final ContextProviderInterface pContextProviderInterface){
        super(pContextProviderInterface);
    }
    @Override
    public <T> T getValue(final String pKey, final T pDefaultValue, final Class<T> pType) {

        // Starting from the default means an unsupported type, such as Double, returns
        // pDefaultValue unchanged without reading storage.
        T returnValue = pDefaultValue;

        // Types are matched by identity with the boxed classes, and the default is unboxed when
        // passed on, so a null default for Integer, Long, Float or Boolean throws
        // NullPointerException. Example: with no "count" key stored, getValue("count", 5,
        // Integer.class) returns 5.
        if (pType == Integer.class) {
            returnValue = pType.cast(getSharedPreferences().getInt(pKey,
                    (Integer) returnValue));
        } else if (pType == Long.class) {
            returnValue = pType.cast(getSharedPreferences().getLong(pKey,
                    (Long) returnValue));
        } else if (pType == Float.class) {
            returnValue = pType.cast(getSharedPreferences().getFloat(pKey,
                    (Float) returnValue));
        } else if (pType == Boolean.class) {
            returnValue = pType.cast(getSharedPreferences().getBoolean(pKey,
                    (Boolean) returnValue));
        } else if (pType == String.class) {
            returnValue = pType.cast(getSharedPreferences().getString(pKey,
                    (String) returnValue));
        }
        return returnValue;
    }
}
