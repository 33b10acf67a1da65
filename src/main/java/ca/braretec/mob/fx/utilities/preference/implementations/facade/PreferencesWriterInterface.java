package ca.braretec.mob.fx.utilities.preference.implementations.facade;

/**
 * Collects typed puts; they are stored when the writer is handed to the preferences service
 */
public interface PreferencesWriterInterface {
    <T> PreferencesWriterInterface putValue(String key, T value, Class<T> type);
}
