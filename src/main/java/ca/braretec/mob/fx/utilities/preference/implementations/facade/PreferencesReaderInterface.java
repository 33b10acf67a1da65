package ca.braretec.mob.fx.utilities.preference.implementations.facade;

/**
 * Typed read access to the stored preferences
 */
public interface PreferencesReaderInterface {
    /**
     * Returns the value stored under the key, or the default when there is none
     */
    <T> T getValue(String key, T defaultValue, Class<T> type);
}
