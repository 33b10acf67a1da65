/*
 * Exposes a reader for typed preference lookups; PreferencesServiceInterface extends it with
 * writes.
 */
package ca.braretec.mob.fx.utilities.preference.contracts;

import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesReaderInterface;

/**
 * Read-only preferences service
 */
public interface PreferencesReaderServiceInterface {
    PreferencesReaderInterface readPreferences();
}
