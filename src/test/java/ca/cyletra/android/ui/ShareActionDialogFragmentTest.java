/*
 * Tests the share dialog reached from the menu. Three apps that accept plain-text ACTION_SEND are
 * registered with the shadow package manager, and the dialog must list them. Picking one must
 * queue a share analytics hit and start a send intent aimed at that app's package. openShare opens
 * the menu and its second page only when the menu pager is absent, then clicks share and returns
 * the dialog's list. labels and pick drive the list adapter directly, inflating each row without a
 * recycled view.
 */
package ca.cyletra.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.AnalyticsTest;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share lists the apps that take text; a pick sends the message with the URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionDialogFragmentTest {

    @Test
    public void shareListsTextAppsAndAPickSendsTheMessage() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        installTextApp(activity, "com.example.notes", "Notes");
        installTextApp(activity, "org.example.chat", "Chat");
        installTextApp(activity, "com.google.android.gm", "Gmail");
        ShadowApplication app = shadowOf(host.app());
        // Drains the queue of activities started so far, so getNextStartedActivity below returns
        // the share intent and not one left over from launch.
        while (app.getNextStartedActivity() != null) { }

        ListView apps = openShare(activity, host);
        assertEquals(Arrays.asList("Gmail", "Chat", "Notes"), labels(apps));
        // Debug logging is switched on only around the pick, and the finally block switches it off
        // even if the wait fails.
        com.adobe.mobile.Config.setDebugLogging(true);
        try {
            pick(apps, 2);
            // %3A is the URL-encoded colon, so the queued hit must carry the action cyletra:share.
            assertTrue(host.pumpUntil(() -> AnalyticsTest.adobeQueued().contains("action=cyletra%3Ashare"), 5000));
        } finally {
            com.adobe.mobile.Config.setDebugLogging(false);
        }
        Intent sent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Position 2 is "Notes" in the list checked above, so the intent must target that package
        // and carry the full message as plain text.
        assertEquals("com.example.notes", sent.getPackage());
        assertEquals("Listen to music and radio with Cyletra. market://details?id=ca.cyletra - shared from the CBC Music App",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // The menu is still open from the first share, so openShare only clicks share again.
        apps = openShare(activity, host);
        pick(apps, 0);
        host.pump();
        sent = app.getNextStartedActivity();
        assertEquals("com.google.android.gm", sent.getPackage());
        // The app at position 0 also receives a subject. Its text is read as a CharSequence and
        // checked by contents rather than by equality.
        assertEquals("Cyletra", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Listen to music and radio with Cyletra.") && body.contains("market://details?id=ca.cyletra"));
    }

    private static void installTextApp(MainActivity activity, String pkg, String label) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        // addActivityIfNotPresent returns the activity's info, and its nonLocalizedLabel is the
        // name the dialog shows.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private static ListView openShare(MainActivity activity, AppHost host) throws Exception {
        // Opening the menu and moving to page 1 are skipped when the menu pager already exists.
        if (activity.findViewById(R.id.menuViewpager) == null) {
            activity.findViewById(R.id.userButton).performClick();
            host.advance(500);
            ((ViewPager) activity.findViewById(R.id.menuViewpager)).setCurrentItem(1);
            host.advance(500);
        }
        activity.findViewById(R.id.share).performClick();
        host.advance(500);
        ShareActionDialogFragment dialog = (ShareActionDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return (ListView) dialog.getView().findViewById(R.id.listView);
    }

    private static List<String> labels(ListView apps) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            out.add(((TextView) apps.getAdapter().getView(i, null, apps).findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    private static void pick(ListView apps, int position) {
        // The row's position is also passed as its id.
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, position);
    }
}
