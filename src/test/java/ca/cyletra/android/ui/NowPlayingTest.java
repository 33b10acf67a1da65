/*
 * Checks that the playing item's equaliser animates on the toolbar, on its hero page and on its
 * card, and stops after pause and stop. Playback starts from the first card of the first carousel.
 * The app's media controller transport controls then pause, play and stop it, and each step is
 * followed by an advance so the views can update. The hero page at position 2 is fetched once and
 * checked again after every step.
 */
package ca.cyletra.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    @Test
    public void thePlayingItemShowsTheEqualiserOnToolbarHeroAndCardUntilItPausesOrStops() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        AppHost.server();
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launchController(host).get();
        HomeScreen.carousel(activity, 0).getLayoutManager().findViewByPosition(0).findViewById(R.id.lineup_click_area).performClick();
        host.pumpUntil(() -> CbcApplication.getAudioService().isPlaying(), 20000);
        // The extra 3000 after playback begins lets the views update before the first checks.
        host.advance(3000);

        View jazzHero = HomeScreen.heroPage(host, activity, 2);
        assertTrue(HomeScreen.toolbarEq(activity));
        assertTrue(HomeScreen.heroEq(jazzHero));
        assertTrue(HomeScreen.cardEq(activity, 0, 0));
        // The second card of the same carousel is not playing, so its equaliser must stay still.
        assertFalse(HomeScreen.cardEq(activity, 0, 1));

        CbcApplication.sService.getMediaController().getTransportControls().pause();
        host.advance(3000);
        assertFalse(HomeScreen.toolbarEq(activity));
        assertFalse(HomeScreen.heroEq(jazzHero));
        assertFalse(HomeScreen.cardEq(activity, 0, 0));

        CbcApplication.sService.getMediaController().getTransportControls().play();
        host.pumpUntil(() -> CbcApplication.getAudioService().isPlaying(), 20000);
        host.advance(3000);
        // After resuming only the hero is checked; the stop below checks all three again.
        assertTrue(HomeScreen.heroEq(jazzHero));

        CbcApplication.sService.getMediaController().getTransportControls().stop();
        host.advance(3000);
        assertFalse(HomeScreen.toolbarEq(activity));
        assertFalse(HomeScreen.heroEq(jazzHero));
        assertFalse(HomeScreen.cardEq(activity, 0, 0));
    }
}
