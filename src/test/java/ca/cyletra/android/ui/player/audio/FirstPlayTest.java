/*
 * Plays First Play albums opened from a Home card or from the First Play hero, and drives the
 * track list, play/pause and next/previous controls. launch() gives every media source a
 * ten-minute length, starts the app, and records in mPrepared the trackId of each prepared
 * broadcast from AudioService. open() taps a view, waits for the player and stores the fragment
 * and the service in fields. row() and tapUntilPlaying() use those fields, so open must come
 * first. tapUntilPlaying() clears mPrepared, taps and waits for the named track.
 */
package ca.cyletra.android.ui.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A First Play album from a card or the hero; its tracks play, pause, skip and restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FirstPlayTest {

    /**
     * Filled by the receiver from launch and cleared before each tapUntilPlaying tap, so it holds
     * only the broadcasts since the last tap.
     */
    private final List<String> mPrepared = new CopyOnWriteArrayList<>();
    private AppHost mHost;
    private AudioService mService;
    private FirstPlayFragment mPlayer;

    /** Taps the view and waits until the First Play player plays the album's first track. */
    private void open(final MainActivity activity, View tapped) throws Exception {
        tapped.performClick();
        // LiveRadioTest.fragment returns null until a FirstPlayFragment has been added, so this
        // single wait covers both the fragment appearing and audio playing, for up to 20000 ms.
        assertTrue(mHost.pumpUntil(() -> LiveRadioTest.fragment(activity, FirstPlayFragment.class) != null
                && CbcApplication.getAudioService().isPlaying(), 20000));
        mPlayer = LiveRadioTest.fragment(activity, FirstPlayFragment.class);
        mService = CbcApplication.getAudioService();
    }

    private MainActivity launch() throws Exception {
        // MediaInfo takes a duration and a preparation delay: each track lasts 600000 ms, ten
        // minutes, far beyond the time these tests advance, and a delay of 0 prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        mHost = new AppHost();
        MainActivity activity = AppStart.launch(mHost);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPrepared.add(intent.getStringExtra("trackId"));
            }
        }, new IntentFilter(AudioService.SERVICE_UPDATE_UI_PREPARED));
        return activity;
    }

    /** Taps the view and waits until the player has prepared and plays the track. */
    private void tapUntilPlaying(View view, final String trackId) throws Exception {
        // Clearing first matters when the same id is tapped again, as 2002 is below; a broadcast
        // left from before would otherwise end the wait at once.
        mPrepared.clear();
        view.performClick();
        assertTrue("plays " + trackId, mHost.pumpUntil(() -> mPrepared.contains(trackId) && mService.isPlaying()
                && trackId.equals(mService.getCurrentTrack().getId()), 10000));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and
     * reading itemView then throws.
     */
    private View row(int position) {
        return ((RecyclerView) mPlayer.getView().findViewById(R.id.firstplayListView))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the click area of the first attached card whose texts contain the title, or throws
     * an AssertionError when none does.
     */
    private static View card(MainActivity activity, String title) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount(); j++) {
                if (AppStart.texts(carousel.getChildAt(j)).contains(title)) {
                    return carousel.getChildAt(j).findViewById(R.id.lineup_click_area);
                }
            }
        }
        throw new AssertionError("No card " + title);
    }

    @Test
    public void cardShowsTheAlbumAndATappedTrackPlaysThenPauses() throws Exception {
        MainActivity activity = launch();
        open(activity, card(activity, "Quiet Harbour"));
        assertEquals("2011", mService.getCurrentTrack().getId());
        // The list's texts, in view order, name the album's three tracks, Quiet Harbour, Fog Bell
        // and Low Tide, each with its band.
        List<String> shown = AppStart.texts(mPlayer.getView().findViewById(R.id.firstplayListView));
        assertEquals(Arrays.asList("Quiet Harbour", "The Tidewater Band", "1", "Fog Bell", "The Tidewater Band",
                "2", "Low Tide", "The Tidewater Band"), shown);

        tapUntilPlaying(row(2), "2012");
        // Tapping the row of the track already playing toggles it: this tap pauses and keeps 2012
        // current, and the next one resumes it.
        row(2).performClick();
        assertTrue(mHost.pumpUntil(() -> !mService.isPlaying(), 5000));
        assertEquals("2012", mService.getCurrentTrack().getId());
        row(2).performClick();
        assertTrue(mHost.pumpUntil(() -> mService.isPlaying(), 5000));
    }

    @Test
    public void skipsWrapAroundAndPreviousRestartsAfterTwoSeconds() throws Exception {
        MainActivity activity = launch();
        final View hero = LiveRadioTest.heroPage(activity, "First Play");
        // The hero fills in its album after launch, so the wait for Northern Lights comes before
        // tapping its play frame.
        assertTrue(mHost.pumpUntil(() -> AppStart.texts(hero).contains("Northern Lights"), 10000));
        open(activity, hero.findViewById(R.id.playStateFrame));
        assertEquals("2001", mService.getCurrentTrack().getId());
        View next = mPlayer.getView().findViewById(R.id.next);
        View prev = mPlayer.getView().findViewById(R.id.prev);

        tapUntilPlaying(next, "2002");
        tapUntilPlaying(next, "2003");
        // With three tracks, next from 2003 wraps to 2001, and previous from 2001 wraps back to
        // 2003.
        tapUntilPlaying(next, "2001");
        tapUntilPlaying(prev, "2003");
        tapUntilPlaying(prev, "2002");

        // Advancing 2500 ms moves the position past 2000 ms, so previous restarts 2002 instead of
        // going back. The position then drops below 2000, and no 2001 was prepared since that tap
        // cleared mPrepared.
        mHost.advance(2500);
        assertTrue(mService.getMediaCurrentPosition() > 2000);
        tapUntilPlaying(prev, "2002");
        assertTrue(mService.getMediaCurrentPosition() < 2000);
        assertFalse(mPrepared.contains("2001"));
    }

    @Test
    public void playerStartsWithoutACurrentPlaylist() throws Exception {
        MainActivity activity = launch();
        open(activity, card(activity, "Quiet Harbour"));
        // With the playlist emptied, initMediaPlayer runs with no current playlist; the test
        // passes if that call and the pump throw nothing.
        CbcApplication.sPlaylistManager.clearPlaylist();
        mPlayer.getPresenter().initMediaPlayer();
        mHost.pump();
    }
}
