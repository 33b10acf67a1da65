package ca.braretec.mob.fx.utilities.preference.contracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesWriterInterface;

/**
 * Preferences service: typed reads and deferred writes
 */
public interface PreferencesServiceInterface extends PreferencesReaderServiceInterface {
    PreferencesWriterInterface createPreferencesWriter();

    /**
     * Stores every value put on a writer from createPreferencesWriter
     */
    void writePreferences(PreferencesWriterInterface writer) throws AbstractException;
}
