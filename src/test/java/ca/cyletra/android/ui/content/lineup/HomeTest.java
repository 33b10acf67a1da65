/*
 * Checks Home at the server's default page size. It expects three hero pages with one swipe dot
 * each, and the first entries of two carousels. It also checks that scrolling a carousel toward
 * its end loads that carousel's next page and shows its card.
 */
package ca.cyletra.android.ui.content.lineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.HomeScreen;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsFirstPagesAndACarouselShowsItsNextPageAtItsEnd() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launchController(host).get();

        assertEquals(3, HomeScreen.heroCount(activity));
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.swipeDotLayout);
        assertEquals(3, dots.getChildCount());
        // Moving to hero page 1 must move the filled dot from the first child to the second,
        // leaving the first INVISIBLE rather than GONE.
        HomeScreen.heroPage(host, activity, 1);
        assertEquals(View.INVISIBLE, dots.getChildAt(0).findViewById(R.id.swipe_dot_on).getVisibility());
        assertEquals(View.VISIBLE, dots.getChildAt(1).findViewById(R.id.swipe_dot_on).getVisibility());
        // carouselTexts gives the carousel header followed by each card's title, genre and heart,
        // so the first ten entries are the header and three cards.
        assertEquals(Arrays.asList("Web radios", "Jazz Lounge", "Jazz", "♡", "Bebop Nights", "Jazz", "♡",
                "Morning Classics", "Classical", "♡"), HomeScreen.carouselTexts(activity, 0).subList(0, 10));
        assertEquals(Arrays.asList("New music", "Northern Lights", "Pop", "♡", "Quiet Harbour", "Folk", "♡",
                "Les Saisons", "Classical", "♡"), HomeScreen.carouselTexts(activity, 1).subList(0, 10));

        HomeScreen.carousel(activity, 0).scrollToPosition(2);
        // Scrolling to position 2 nears the end of what is loaded; the wait holds until cardCount
        // reaches 4, once the next page's card has been added. Scrolling to 3 then lays it out so
        // its title can be read.
        host.pumpUntil(() -> HomeScreen.cardCount(activity, 0) == 4, 10000);
        HomeScreen.carousel(activity, 0).scrollToPosition(3);
        host.pump();
        assertTrue(HomeScreen.carouselTexts(activity, 0).contains("Indie Now"));
    }
}
