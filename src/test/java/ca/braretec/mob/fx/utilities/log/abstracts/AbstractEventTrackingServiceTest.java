/*
 * Checks that each call on the EventTrackingServiceInterface from the ServiceLocator writes one
 * line under the "AbstractEventTrackingService" log tag, in call order.
 */
package ca.braretec.mob.fx.utilities.log.abstracts;

import static org.junit.Assert.assertEquals;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbstractEventTrackingServiceTest {

    @Test
    public void logsEachTrackedEvent() {
        EventTrackingServiceInterface tracking = ServiceLocator.getCurrent().resolve(EventTrackingServiceInterface.class);
        // A generic event, a purchase, a login and a logout, one of each.
        tracking.track("play", Collections.singletonMap("id", "7002"));
        tracking.trackPurchase(new BigDecimal("1.99"), "CAD", "Album", "music", "a1");
        tracking.trackLogin("google");
        tracking.trackLogout();

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbstractEventTrackingService")) {
            messages.add(item.msg);
        }
        // A generic event logs its name, a purchase logs "PURCHASED" plus the item name, and login
        // and logout log fixed words; the amount, currency and login provider do not appear.
        assertEquals(Arrays.asList("Tracking event: play", "Tracking event: PURCHASED Album",
                "Tracking event: LOGIN", "Tracking event: LOGOUT"), messages);
    }
}
