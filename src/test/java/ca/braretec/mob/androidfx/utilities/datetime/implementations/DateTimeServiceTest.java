/*
 * Checks that the DateTimeServiceInterface from the ServiceLocator turns recent dates into
 * relative text and shifts a UTC instant by the default time zone's offset.
 */
package ca.braretec.mob.androidfx.utilities.datetime.implementations;

import static org.junit.Assert.assertEquals;

import ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeServiceTest {

    @Test
    public void makesDatesPrettyAndShiftsUtcToLocalTime() {
        DateTimeServiceInterface dates = ServiceLocator.getCurrent().resolve(DateTimeServiceInterface.class);
        // 5 * 60 * 1000 is 300000 ms before now, which must read "5 minutes ago".
        assertEquals("5 minutes ago", dates.makeDatePretty(new Date(System.currentTimeMillis() - 5 * 60 * 1000)));
        assertEquals("3 days ago", dates.makeDatePretty(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L)));

        TimeZone zone = TimeZone.getDefault();
        try {
            // A fixed -5 h zone makes the expected shift independent of the machine running the
            // test.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            Date utc = new Date(15 * 3600 * 1000L);
            // 15 h after the epoch in UTC minus the 5 h offset gives 10 h, that is 36000000 ms.
            assertEquals(10 * 3600 * 1000L, dates.convertUTCToLocal(utc).getTime());
        } finally {
            // Restores the saved zone so later tests see the real default.
            TimeZone.setDefault(zone);
        }
    }
}
