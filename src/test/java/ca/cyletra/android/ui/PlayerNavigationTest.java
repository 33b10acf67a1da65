/*
 * Covers opening and closing the player and menu over Home, and how back navigation leaves the
 * app. playWebRadio launches the app, clicks the "Jazz Lounge" card in the first carousel, and
 * waits until a visible WebRadioFragment exists and audio plays. shown() finds such a visible
 * fragment by type. Further tests check that a recreated activity keeps a single back stack entry,
 * and that destroying the activity removes its cast state listener, which is read through
 * ReflectionHelpers from a private field.
 */
package ca.cyletra.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.host.PlayServices;
import ca.cyletra.android.ui.menu.MenuFragment;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;

import com.google.android.gms.cast.framework.CastContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The toolbar equaliser reopens the player of what plays; back navigation. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNavigationTest {

    /**
     * Returns the first fragment of the given type that is visible, or null. A fragment that is
     * added but hidden counts as not shown.
     */
    static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Launches the app and plays the "Jazz Lounge" web radio from its card. */
    static MainActivity playWebRadio(AppHost host) throws Exception {
        // A duration of 60000 and a preparation delay of 100 for every source let the shadow
        // player start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        final MainActivity activity = AppStart.launch(host);
        ViewGroup carousel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lineupGroups))
                .getChildAt(0).findViewById(R.id.recyclerView);
        // Only scans cards currently laid out as children of the carousel, so the card must be on
        // screen for its click area to be found.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (AppStart.texts(carousel.getChildAt(i)).contains("Jazz Lounge")) {
                carousel.getChildAt(i).findViewById(R.id.lineup_click_area).performClick();
            }
        }
        // Both conditions must hold; the assertion fails if the limit passes first.
        assertTrue(host.pumpUntil(() -> shown(activity, WebRadioFragment.class) != null
                && CbcApplication.getAudioService().isPlaying(), 20000));
        return activity;
    }

    @Test
    public void equalizerReopensPlayingPlayer() throws Exception {
        AppHost host = new AppHost();
        final MainActivity activity = playWebRadio(host);
        // The track id is kept so the test can check that reopening the player leaves the same
        // track playing.
        String track = CbcApplication.getAudioService().getCurrentTrack().getId();
        activity.onBackPressed();
        host.pump();
        assertNull(shown(activity, WebRadioFragment.class));

        // Clicking the toolbar equaliser must reopen the player with source id "101", with audio
        // still playing the same track.
        activity.findViewById(R.id.equalizer).performClick();
        host.pump();
        WebRadioFragment player = shown(activity, WebRadioFragment.class);
        assertNotNull(player);
        assertTrue(AppStart.texts(player.getView()).toString().toUpperCase().contains("JAZZ LOUNGE"));
        assertEquals("101", player.getArguments().getString(MainPresenter.PLAY_SOURCE_ID));
        assertTrue(CbcApplication.getAudioService().isPlaying());
        assertEquals(track, CbcApplication.getAudioService().getCurrentTrack().getId());
    }

    @Test
    public void backClosesTopThenLeaves() throws Exception {
        AppHost host = new AppHost();
        final MainActivity activity = playWebRadio(host);
        activity.onBackPressed();
        host.pump();
        assertNull(shown(activity, WebRadioFragment.class));
        // Closing the player hides its container, but the audio keeps playing.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_player_container).getVisibility());
        assertTrue(CbcApplication.getAudioService().isPlaying());

        activity.findViewById(R.id.userButton).performClick();
        host.pump();
        assertNotNull(shown(activity, MenuFragment.class));
        activity.onBackPressed();
        host.pump();
        assertNull(shown(activity, MenuFragment.class));
        // Back from the menu closes it without finishing the activity; only the next back finishes
        // it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // As the system would, the finished activity goes through pause, stop and destroy.
        ((ActivityController<?>) ReflectionHelpers.getField(Shadows.shadowOf(activity), "controller")).pause().stop().destroy();
    }

    @Test
    public void recreatedActivityKeepsOneLineupEntry() throws Exception {
        AppHost host = new AppHost();
        ActivityController<MainActivity> controller = AppStart.launchController(host);
        // After recreate the lineup must appear once: one back stack entry, and a single back
        // finishes the activity.
        controller.recreate();
        host.pump();
        MainActivity activity = controller.get();
        assertTrue(AppStart.homeFilled(activity));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyedActivityLeavesTheCastContext() throws Exception {
        PlayServices.install();
        AppHost host = new AppHost();
        ActivityController<MainActivity> controller = AppStart.launchController(host);
        // Reads CastContext's private listener list, which must hold exactly one listener while
        // the activity lives and none after pause, stop and destroy.
        List<?> listeners = ReflectionHelpers.getField(CastContext.getSharedInstance(host.app()), "mCastStateListeners");
        assertEquals(1, listeners.size());
        controller.pause().stop().destroy();
        assertEquals(0, listeners.size());
    }
}
