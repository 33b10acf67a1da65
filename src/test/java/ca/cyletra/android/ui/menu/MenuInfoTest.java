/*
 * Opens the user menu on Home and checks its blurred backdrop, the Info page's link rows, the
 * companion app row, the hidden user id and closing. A web radio is played first, because the id
 * revealed after seven version taps must equal DjModuleHelper.sUserId, and the test waits for that
 * to be set. Link rows are checked through the application shadow's queue of started activities.
 * Each click should add an ACTION_VIEW intent, which clickAndGetUri takes off the queue.
 */
package ca.cyletra.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The menu over a blur, Info's links and companion app, the user id after seven taps. */
@RunWith(RobolectricTestRunner.class)
public class MenuInfoTest {

    @Test
    public void menuOpensOverBlurInfoRowsOpenLinksAndSevenTapsShowTheUserId() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        // a web radio played once gives the app its user id
        cardClickArea(activity, "Jazz Lounge").performClick();
        // The assertTrue makes a user id still null after 20000 ms fail here rather than at the
        // final comparison.
        assertTrue(host.pumpUntil(() -> DjModuleHelper.sUserId != null, 20000));
        activity.findViewById(R.id.closeButton).performClick();
        host.advance(500);

        ViewGroup coordinator = (ViewGroup) activity.findViewById(R.id.activity_main_coordinator);
        activity.findViewById(R.id.userButton).performClick();
        host.advance(500);
        // While the menu is open, the coordinator holds a view tagged Blurry; the last assertion
        // checks that closing removes it again.
        assertNotNull(coordinator.findViewWithTag("Blurry"));
        ((ViewPager) activity.findViewById(R.id.menuViewpager)).setCurrentItem(1);
        host.advance(500);

        ShadowApplication app = shadowOf(host.app());
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue of
        // activities started so far. The next call then returns only the intent from the row just
        // clicked.
        while (app.getNextStartedActivity() != null) { }
        assertEquals("http://127.0.0.1:8089/site", clickAndGetUri(activity, R.id.siteLink, app));
        assertEquals("http://127.0.0.1:8089/site/faq", clickAndGetUri(activity, R.id.faq, app));
        assertEquals("http://127.0.0.1:8089/site/privacy", clickAndGetUri(activity, R.id.policy, app));
        // While the package manager knows no launchable companion activity, this row opens a store
        // details URI.
        assertEquals("market://details?id=ca.cyletra.companion", clickAndGetUri(activity, R.id.reciprocal, app));

        ComponentName companion = new ComponentName("ca.cyletra.companion", "ca.cyletra.companion.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(companion);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a MAIN and LAUNCHER filter makes the companion look
        // installed, so the same row now starts that activity instead of the store page.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(companion, launcher);
        activity.findViewById(R.id.reciprocal).performClick();
        assertEquals(companion, app.getNextStartedActivity().getComponent());

        TextView uuid = (TextView) activity.findViewById(R.id.uuid);
        // Six taps on the version row leave the id GONE; the seventh shows it, with the user id as
        // its text.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.version).performClick();
        }
        assertEquals(View.GONE, uuid.getVisibility());
        activity.findViewById(R.id.version).performClick();
        assertEquals(View.VISIBLE, uuid.getVisibility());
        assertEquals(DjModuleHelper.sUserId, uuid.getText().toString());

        activity.findViewById(R.id.closeButton).performClick();
        host.advance(500);
        // Once closed, the menu pager is no longer in the activity's view tree.
        assertNull(activity.findViewById(R.id.menuViewpager));
        assertNull(coordinator.findViewWithTag("Blurry"));
    }

    /**
     * Clicks the row and takes the next started intent. If nothing was started, the intent is null
     * and getAction throws. Otherwise it checks for ACTION_VIEW and returns the intent's data as a
     * string.
     */
    private static String clickAndGetUri(MainActivity activity, int row, ShadowApplication app) {
        activity.findViewById(row).performClick();
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Walks each lineup group's carousel and returns the click area of the first card whose texts
     * include the title. Only attached children of each RecyclerView are searched, so a card that
     * is not laid out is never found and an AssertionError follows.
     */
    static View cardClickArea(MainActivity activity, String title) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount(); j++) {
                if (AppStart.texts(carousel.getChildAt(j)).contains(title)) {
                    return carousel.getChildAt(j).findViewById(R.id.lineup_click_area);
                }
            }
        }
        throw new AssertionError("no card " + title);
    }
}
