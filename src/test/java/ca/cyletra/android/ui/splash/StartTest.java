/*
 * Two tests cover start-up. One launches through AppStart and checks the counts and texts of
 * Home's hero pager and lineup groups. The other builds SplashActivity from a launcher intent and
 * checks that nothing starts before a tap, that the tap starts MainActivity with ACTION_MAIN and
 * finishes the splash, and that waiting afterwards starts nothing more.
 */
package ca.cyletra.android.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher through the splash to Home, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenHomeWithTheLineups() throws Exception {
        // Confirms Robolectric built the app's own Application class, which the rest of the launch
        // depends on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CbcApplication);
        MainActivity main = AppStart.launch(new AppHost());

        ViewPager hero = (ViewPager) main.findViewById(R.id.viewPager);
        // Before any second-page fetch the hero holds 3 pages.
        assertEquals(3, hero.getAdapter().getCount());
        ViewGroup groups = (ViewGroup) main.findViewById(R.id.lineupGroups);
        // Two groups: web radios at index 0 and a carousel at index 1 holding 3 items.
        assertEquals(2, groups.getChildCount());
        assertTrue(AppStart.texts(groups.getChildAt(0)).contains("Web radios"));
        RecyclerView carousel = (RecyclerView) groups.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertTrue(AppStart.texts(carousel).contains("Northern Lights"));
    }

    @Test
    public void tapOnSplashOpensMainAtOnceAndWaitingDoesNot() throws Exception {
        AppHost host = new AppHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // One pump with no clock advance, so a start driven only by time would not have happened
        // yet.
        host.pump();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        splash.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).getView().performClick();
        // getNextStartedActivity removes the intent from the queue, unlike peek, so the later peek
        // sees only starts made after the tap.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(splash.isFinishing());

        // Moving the clock 3000 ms after the tap starts no further activity.
        host.advance(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
