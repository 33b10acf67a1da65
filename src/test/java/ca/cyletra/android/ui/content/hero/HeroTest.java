/*
 * Checks the five hero pages on Home and the arrow under them, with the server set to serve five
 * heroes. Each page is fetched through HomeScreen.heroPage and its text views are read through
 * text(). Pages whose content arrives later, the live program and the First Play album, are pumped
 * until ready before their texts are asserted. The page size is a server setting reached through
 * the static AppHost.server(), so the finally block puts it back to 0 even when an assertion
 * fails.
 */
package ca.cyletra.android.ui.content.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.HomeScreen;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeroTest {

    /**
     * Casts the found view to TextView, so an id absent from the page throws a
     * NullPointerException and an id on a non-text view throws a ClassCastException; either one
     * fails the test.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachHeroKindShowsItsDataAndTheArrowScrollsToTheCarousels() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // Page size 5 is what makes heroCount equal 5 here; HomeTest, which leaves it alone,
        // expects 3.
        AppHost.server().setPageSize(5);
        try {
            final MainActivity activity = AppStart.launchController(host).get();
            assertEquals(5, HomeScreen.heroCount(activity));

            final View live = HomeScreen.heroPage(host, activity, 0);
            // The live page's title comes from the live radio manager's current program, which
            // loads asynchronously, so the wait holds for up to 10000 ms until a program exists
            // and the page shows its title.
            host.pumpUntil(() -> CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram() != null
                    && text(live, R.id.tvTitle).equals(CbcApplication.getInstance().getLiveRadioManager()
                    .getCurrentProgram().getProgramTitle()), 10000);
            assertEquals("Live Radio", text(live, R.id.heroTitle));
            assertEquals(CbcApplication.getInstance().getLiveRadioManager().getCurrentRegion().getRegionName(),
                    text(live, R.id.heroSubtitle));
            assertEquals(View.VISIBLE, live.findViewById(R.id.tvCaret).getVisibility());
            assertEquals(CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram().getProgramTitle(),
                    text(live, R.id.tvTitle));

            final View firstPlay = HomeScreen.heroPage(host, activity, 1);
            // The First Play page's texts are read only after its play state frame has become
            // visible.
            host.pumpUntil(() -> firstPlay.findViewById(R.id.playStateFrame).getVisibility() == View.VISIBLE, 10000);
            assertEquals("First Play", text(firstPlay, R.id.heroTitle));
            assertEquals("Northern Lights", text(firstPlay, R.id.tvTitle));
            assertEquals("Aurora Fields", text(firstPlay, R.id.tvSubTitle));
            assertEquals("Exclusive album preview", text(firstPlay, R.id.heroSubtitle));

            View webRadio = HomeScreen.heroPage(host, activity, 2);
            assertEquals("Web Radio", text(webRadio, R.id.heroTitle));
            assertEquals("Music all day", text(webRadio, R.id.heroSubtitle));
            assertEquals("Jazz Lounge", text(webRadio, R.id.tvTitle));

            View promo = HomeScreen.heroPage(host, activity, 3);
            assertEquals("Listen anywhere", text(promo, R.id.heroTitle));
            // The subtitle is matched exactly with a leading space, while the title below has
            // none.
            assertEquals(" Get the radio app", text(promo, R.id.heroSubtitle));
            assertEquals("Get the radio app", text(promo, R.id.tvTitle));

            View video = HomeScreen.heroPage(host, activity, 4);
            assertEquals("Live Video", text(video, R.id.heroTitle));
            assertEquals("Watch now", text(video, R.id.heroSubtitle));
            assertEquals("Live from the studio", text(video, R.id.tvTitle));
            assertEquals("Live", text(video, R.id.tvSubTitle));

            View hero = activity.findViewById(R.id.containerHero);
            // After the click, advancing 1000 ms lets the scroll run to its end before it is
            // measured.
            activity.findViewById(R.id.arrowDown).performClick();
            host.advance(1000);
            assertTrue(hero.getHeight() > 0);
            // The expected scroll is three quarters of the hero height, divided first as integers:
            // a height of 802 gives 802 / 4 = 200, then 200 * 3 = 600, not 601.5. The height check
            // before it stops a zero height from passing as scroll 0.
            assertEquals(hero.getHeight() / 4 * 3, activity.findViewById(R.id.contentScrollView).getScrollY());
        } finally {
            AppHost.server().setPageSize(0);
        }
    }
}
