/*
 * Plays the first web radio from Home, then reads the notification that NotificationManager holds
 * under MusicNotification.NOTIFICATION_ID. The test drives playback through the notification's
 * action intents: 0 is previous, 1 is play or pause, 2 is next. It checks that AudioService, the
 * on-screen play_pause button, and the notification's labels and text stay in step. It ends by
 * skipping a track and opening MainActivity from the content intent.
 */
package ca.cyletra.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicNotificationTest {

    /**
     * Set at the start of the test; notification() and tap() read it, so they must not run before
     * that.
     */
    private AppHost mHost;

    /**
     * Fetches the notification anew on each call, since a Notification read earlier does not
     * reflect later reposts.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) mHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID);
    }

    private static AbstractTrack track() {
        // Reads the current track through the static sPlaylistManager's current playlist.
        return CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" rather than throwing, so a comparison
        // just fails.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Clears repeating receivers on the host before sending, then pumps so the broadcast's effects
     * land before the caller asserts.
     */
    private void tap(PendingIntent button) throws Exception {
        mHost.dropRepeatedReceivers();
        button.send();
        mHost.pump();
    }

    @Test
    public void notificationShowsWebRadioAndItsButtonsControlPlayback() throws Exception {
        // Every media source reports a 60000 ms duration and a 100 ms preparation delay, so
        // playback can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        mHost = new AppHost();
        MainActivity activity = AppStart.launch(mHost);
        RecyclerView webRadios = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.lineupGroups)).getChildAt(0).findViewById(R.id.recyclerView);
        webRadios.getChildAt(0).findViewById(R.id.lineup_click_area).performClick();
        mHost.pumpUntil(() -> CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying(), 20000);
        final AudioService service = CbcApplication.getAudioService();
        View playPause = activity.findViewById(R.id.play_pause);
        View next = activity.findViewById(R.id.next);

        Notification shown = notification();
        assertEquals("Jazz Lounge", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(track().getTitle(), text(shown));
        assertNull(shown.actions[0].actionIntent); // previous: First Play only, as on the player screen
        assertEquals("previous", shown.actions[0].title);
        assertEquals("pause", shown.actions[1].title);

        // Action 1 pauses; the service, the player button's description and the notification label
        // all flip to play.
        tap(shown.actions[1].actionIntent);
        assertFalse(service.isPlaying());
        assertTrue(service.isPlaylistPaused());
        assertEquals("Play", playPause.getContentDescription());
        assertEquals("play", notification().actions[1].title);

        tap(notification().actions[1].actionIntent);
        mHost.pumpUntil(service::isPlaying, 5000);
        assertTrue(service.isPlaying());
        // The on-screen button is read only after the clock moves 1000 ms, while the service state
        // is read at once.
        mHost.advance(1000);
        assertEquals("Pause", playPause.getContentDescription());

        assertTrue(next.isEnabled());
        // the notification follows once its artwork is fetched
        assertTrue(mHost.pumpUntil(() -> notification().actions[2].actionIntent != null, 5000));
        // The skip intent is taken before tapping, since the tap reposts the notification.
        PendingIntent skip = notification().actions[2].actionIntent;
        final AbstractTrack first = track();
        tap(skip);
        final CBCAudioTrack second = (CBCAudioTrack) track();
        // Identity comparison: the skip must install a different track object.
        assertTrue(second != first);
        assertEquals(1, CbcApplication.sPlaylistManager.getCurrentSkipCount());
        // After the skip the notification text takes the form title, " - ", performers.
        assertTrue(mHost.pumpUntil(() -> service.isPlaying() && text(notification()).equals(second.getTitle() + " - " + second.getPerformers()), 10000));

        notification().contentIntent.send();
        Intent opened = shadowOf(mHost.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
