/*
 * Tests open a video from a carousel card or a hero page in the running MainActivity, then read
 * the video id reported by the resumed YouTubeVideoFragment's player. The helpers find that
 * fragment, read its player's id, and fetch a second lineup page so the item with the video
 * appears. The error tests add an id to StandInYouTubePlayer's static unplayable set before launch
 * and remove it in finally, because that set outlives a single test. They then check the error
 * toast, the delayed backup play, and that no retry happens when there is no backup or when the
 * activity has been destroyed.
 */
package ca.cyletra.android.ui.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.AnalyticsTest;
import ca.cyletra.android.data.helper.NeuroHelper;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;

import com.google.android.youtube.player.StandInYouTubePlayer;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** A video card or hero item plays its video in the YouTube player; on an error its backup plays. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeVideoTest {

    /**
     * Only a resumed fragment counts, so a fragment that is still attached but left behind by back
     * navigation reads as null, the same as no player screen.
     */
    static YouTubeVideoFragment video(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof YouTubeVideoFragment && f.isResumed()) {
                return (YouTubeVideoFragment) f;
            }
        }
        return null;
    }

    /** The video id the shown player plays, or null while none plays. */
    static String playing(MainActivity activity) {
        YouTubeVideoFragment f = video(activity);
        // A fragment whose player is not playing gives null, just as a missing fragment does; the
        // cast holds only while StandInYouTubePlayer backs mPlayer.
        return f == null || !f.isPlaying() ? null : ((StandInYouTubePlayer) f.mPlayer).getVideoId();
    }

    /** Fetches the hero's second page as the app does and swipes the hero to the live video. */
    static View liveVideoHero(AppHost host, final MainActivity activity) throws Exception {
        // Fetching page 2 grows the hero adapter from 3 pages to 5; the wait below gives up after
        // 20000 ms.
        NeuroHelper.fetchLineupData(host.app(), "hero", 2, false);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        host.pumpUntil(() -> pager.getAdapter().getCount() == 5, 20000);
        // Index 4 is the last of the five pages; passing false skips the scroll animation, so the
        // page is laid out by the next pump.
        pager.setCurrentItem(4, false);
        host.pump();
        // ViewPager children are not kept in adapter order, so the page is found by its text
        // rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppStart.texts(pager.getChildAt(i)).contains("Live from the studio")) {
                return pager.getChildAt(i).findViewById(R.id.playStateFrame);
            }
        }
        throw new AssertionError("no live video hero");
    }

    /** Fetches the new-music carousel's second page as the app does and finds the video card. */
    static View studioSessionCard(AppHost host, MainActivity activity) throws Exception {
        NeuroHelper.fetchLineupData(host.app(), "new-music", 2, false);
        // The new-music carousel is the second lineup group, at index 1.
        final RecyclerView carousel = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.lineupGroups))
                .getChildAt(1).findViewById(R.id.recyclerView);
        // After the second page the carousel holds 4 items; scrolling to index 3 makes the last
        // one bound and attached.
        host.pumpUntil(() -> carousel.getAdapter().getItemCount() == 4, 20000);
        carousel.scrollToPosition(3);
        host.pump();
        View card = null;
        // The loop does not stop at a match, so the last matching child wins; assertNotNull fails
        // when none matched.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (AppStart.texts(carousel.getChildAt(i)).contains("Studio session")) {
                card = carousel.getChildAt(i).findViewById(R.id.lineup_click_area);
            }
        }
        assertNotNull(card);
        return card;
    }

    /**
     * Reads the private static field sUnplayable by reflection and removes the id, which undoes
     * markUnplayable for the later tests in the same JVM.
     */
    private static void playable(String videoId) throws Exception {
        Field unplayable = StandInYouTubePlayer.class.getDeclaredField("sUnplayable");
        unplayable.setAccessible(true);
        ((Set<?>) unplayable.get(null)).remove(videoId);
    }

    @Test
    public void cardAndHeroPlayTheirVideo() throws Exception {
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        // Debug logging stays on only for the analytics checks; finally turns it off even when an
        // assertion fails.
        com.adobe.mobile.Config.setDebugLogging(true);
        try {
            studioSessionCard(host, activity).performClick();
            host.pumpUntil(() -> playing(activity) != null, 10000);
            assertEquals("yt7002", playing(activity));
            // the player's screen state: the item's id and title
            assertTrue(host.pumpUntil(() -> AnalyticsTest.adobeQueued().contains("pageName=7002"), 5000));
            assertTrue(AnalyticsTest.adobeQueued().contains("subsection1=Studio%20session"));
        } finally {
            com.adobe.mobile.Config.setDebugLogging(false);
        }

        // Going back leaves the player screen, so no resumed video fragment remains before the
        // hero is tapped.
        activity.onBackPressed();
        host.pump();
        assertEquals(null, video(activity));
        liveVideoHero(host, activity).performClick();
        host.pumpUntil(() -> playing(activity) != null, 10000);
        assertEquals("yt7001", playing(activity));
    }

    @Test
    public void errorPlaysBackupAfterToast() throws Exception {
        // The id is marked before launch, so the first attempt to play yt7001 fails.
        StandInYouTubePlayer.markUnplayable("yt7001");
        try {
            AppHost host = new AppHost();
            final MainActivity activity = AppStart.launch(host);
            liveVideoHero(host, activity).performClick();
            host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error playing the video"));
            assertEquals(null, playing(activity));
            // Nothing plays until the clock moves 3000 ms, because the backup is scheduled to
            // start after the toast.
            host.advance(3000);
            host.pumpUntil(() -> playing(activity) != null, 10000);
            // The backup plays as 7001, which is distinct from the failed yt7001.
            assertEquals("7001", playing(activity));
            // The count is read after the backup starts, so an extra back stack entry pushed by
            // the retry would push it above 2.
            assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            playable("yt7001");
        }
    }

    @Test
    public void errorWithoutBackupVideoIsNotRetried() throws Exception {
        StandInYouTubePlayer.markUnplayable("yt7002");
        try {
            AppHost host = new AppHost();
            final MainActivity activity = AppStart.launch(host);
            View card = studioSessionCard(host, activity);
            // first with its own description, which names a backup; the taps share one bundle
            card.performClick();
            host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
            // Leaving the screen and moving past any retry delay, then clearing toasts, means the
            // later assertNull sees only what the second tap causes.
            activity.onBackPressed();
            host.advance(4000);
            ShadowToast.reset();
            // the card's description names no backup video
            card.setTag(R.integer.key_description, "{\"isLive\":false,\"medias\":[{\"isPrimary\":true,\"mediaSource\":\"youtube\",\"mediaId\":\"yt7002\"}]}");
            card.performClick();
            host.pumpUntil(() -> video(activity) != null, 10000);
            // 4000 ms is past the 3000 ms after which errorPlaysBackupAfterToast sees the backup,
            // so any retry would already have run.
            host.advance(4000);
            assertNull(ShadowToast.getLatestToast());
            assertEquals(null, playing(activity));
            assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            playable("yt7002");
        }
    }

    @Test
    public void errorThenLeavingBeforeTheRetryStopsIt() throws Exception {
        StandInYouTubePlayer.markUnplayable("yt7001");
        try {
            AppHost host = new AppHost();
            final MainActivity activity = AppStart.launch(host);
            liveVideoHero(host, activity).performClick();
            host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
            ((ActivityController<?>) ReflectionHelpers.getField(Shadows.shadowOf(activity), "controller")).pause().stop().destroy();
            host.advance(3000);
            // After the clock passes the retry delay, no resumed video fragment exists, so the
            // destroyed activity gained no player screen.
            assertNull(video(activity));
        } finally {
            playable("yt7001");
        }
    }
}
