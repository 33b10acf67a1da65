/*
 * Checks DrpHandler's retry after a failed answer: with the server's DRP endpoint offline, one
 * message yields a failure result carrying the English fallback URL, and once the server is back
 * the handler fetches again exactly 60 s later and reports success. The handler runs on the main
 * looper, so idle and idleFor drive both the first fetch and the delayed retry.
 */
package ca.cyletra.android.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrpHandlerTest {

    @Test
    public void a503AnswerIsFetchedAgainAfterItsRetryDelay() throws Exception {
        // Restored to online in the finally block, because the server is shared by the whole test
        // run.
        AppHost.server().setDrpOnline(false);
        try {
            final List<Intent> results = new ArrayList<>();
            // Results are collected through the callback in order, so the list's size counts the
            // fetches that completed.
            DrpHandler handler = new DrpHandler(Looper.getMainLooper(), results::add);
            handler.sendMessage(handler.obtainMessage(0, new Intent()
                    .putExtra(DrpHandler.DRP_EXTRA_URL, AppHost.server().baseUrl() + "/drp")
                    .putExtra(DrpHandler.DRP_EXTRA_LOCALE_ID, "2")));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, results.size());
            assertFalse(results.get(0).getBooleanExtra("drp_status", true));
            // The fallback URL is the request URL with /en.html appended.
            assertEquals(AppHost.server().baseUrl() + "/drp/en.html", results.get(0).getStringExtra("drp_fallback_url"));

            AppHost.server().setDrpOnline(true);
            // 59 s is just short of the retry delay, so no second result yet; one more second
            // reaches 60 s and the retry runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertEquals(1, results.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, results.size());
            assertTrue(results.get(1).getBooleanExtra("drp_status", false));
        } finally {
            AppHost.server().setDrpOnline(true);
        }
    }
}
