/*
 * Checks that the LoggingServiceInterface from the ServiceLocator writes only events at or above
 * its default level to Android's log, as captured by Robolectric's ShadowLog.
 */
package ca.braretec.mob.androidfx.utilities.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggingServiceTest {

    @Test
    public void dropsEventsBelowTheDefaultLevel() {
        LoggingServiceInterface log = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
        // Logs one event at each of four levels under one tag; the VERBOSE and DEBUG events must
        // be dropped.
        log.log(new LogEvent(LogEventType.VERBOSE, "verbose", "FxLevel"));
        log.log(new LogEvent(LogEventType.DEBUG, "debug", "FxLevel"));
        log.log(new LogEvent(LogEventType.INFO, "info", "FxLevel"));
        log.log(new LogEvent(LogEventType.ERROR, "error", "FxLevel"));

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FxLevel");
        // Only INFO and ERROR remain, in the order they were logged and with the matching Android
        // log priority.
        assertEquals(2, items.size());
        assertEquals("info", items.get(0).msg);
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals("error", items.get(1).msg);
        assertEquals(Log.ERROR, items.get(1).type);
    }
}
