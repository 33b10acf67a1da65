/*
 * Checks that a writer from PreferencesServiceInterface stages typed values without storing them
 * until writePreferences is called. A reader resolved beforehand then sees the stored values, and
 * it returns the given default for a key that was never written.
 */
package ca.braretec.mob.androidfx.utilities.preference.implementations;

import static org.junit.Assert.assertEquals;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesReaderInterface;
import ca.braretec.mob.fx.utilities.preference.implementations.facade.PreferencesWriterInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesServiceTest {

    @Test
    public void storesTypedValuesWhenTheWriterIsWritten() throws Exception {
        PreferencesServiceInterface preferences = ServiceLocator.getCurrent().resolve(PreferencesServiceInterface.class);
        // The reader is obtained before anything is written, yet the later asserts expect it to
        // see the written values.
        PreferencesReaderInterface reader = ServiceLocator.getCurrent().resolve(PreferencesReaderServiceInterface.class).readPreferences();

        // Each putValue names the value's class; the chain covers Integer, Long, Float, Boolean
        // and String.
        PreferencesWriterInterface writer = preferences.createPreferencesWriter()
                .putValue("volume", 7, Integer.class)
                .putValue("lastPlayed", 1700000000000L, Long.class)
                .putValue("speed", 1.5f, Float.class)
                .putValue("autoplay", true, Boolean.class)
                .putValue("station", "jazz", String.class);
        // Before writePreferences the staged volume is not visible, so the default 0 comes back.
        assertEquals(Integer.valueOf(0), reader.getValue("volume", 0, Integer.class));

        // Only this call stores the five staged values.
        preferences.writePreferences(writer);
        assertEquals(Integer.valueOf(7), reader.getValue("volume", 0, Integer.class));
        assertEquals(Long.valueOf(1700000000000L), reader.getValue("lastPlayed", 0L, Long.class));
        assertEquals(Float.valueOf(1.5f), reader.getValue("speed", 0f, Float.class));
        assertEquals(Boolean.TRUE, reader.getValue("autoplay", false, Boolean.class));
        // A null default is accepted when the key exists.
        assertEquals("jazz", reader.getValue("station", null, String.class));
        // A key that was never written returns the given default, "none".
        assertEquals("none", reader.getValue("missing", "none", String.class));
    }
}
