/*
 * Two tests on fetching a track's stream URL. The first builds a one-track playlist and checks
 * that asking for the next track starts FetchStreamUrlService with that track's id. It then plays
 * the service's part by sending the local broadcast with a URL, and checks that the track takes
 * the URL and AudioService is told to play. The second puts the server's /medianet path into
 * outage, sends a request through WakefulReceiver, runs the started service by hand and waits for
 * the wake lock to be released.
 */
package ca.cyletra.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.services.FetchStreamUrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FetchStreamUrlReceiverTest {

    @Test
    public void streamUrlAnswerSetsCurrentTrackUrlAndPlays() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        CbcPlaylistManager manager = new CbcPlaylistManager(app);
        AudioOnDemandPlaylist playlist = new AudioOnDemandPlaylist("42", "Jazz", app);
        ArrayList<AbstractTrack> tracks = new ArrayList<>();
        tracks.add(new CBCAudioTrack("7", "Song", "wamen", "0"));
        playlist.setTracks(tracks);
        manager.setPlaylist(playlist);
        // Clears services started while the manager and playlist were set up, so the next started
        // service is the one getNextTrack triggers.
        shadowApp.clearStartedServices();

        manager.setReadyState();
        manager.getNextTrack();
        // Idling runs main-looper work queued by getNextTrack, so the fetch has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent fetch = shadowApp.getNextStartedService();
        assertEquals(FetchStreamUrlService.class.getName(), fetch.getComponent().getClassName());
        assertEquals("7", fetch.getStringExtra(FetchStreamUrlService.EXTRA_TRACK_ID));

        // Sent through LocalBroadcastManager, so only receivers registered with it see the answer;
        // it carries the same id, 7, that the fetch asked for.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ca.cyletra.fetchstream.RECEIVER")
                .putExtra(FetchStreamUrlReceiver.EXTRA_STREAM_URL, "http://127.0.0.1:8080/audio/7.mp3")
                .putExtra(FetchStreamUrlReceiver.EXTRA_TRACK_ID, "7"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:8080/audio/7.mp3", playlist.getCurrentTrack().getCurrentStreamUrl());
        // After the fetch, the next started service must be AudioService with the play action.
        assertEquals(AudioService.SERVICE_PLAY_AUDIO, shadowApp.getNextStartedService().getAction());
    }

    @Test
    public void failedStreamUrlFetchReleasesTheWakeLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains startup work first, so any services it starts are cleared before the request.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        AppHost.server().setOutage("/medianet");
        try {
            new WakefulReceiver().onReceive(app, new Intent()
                    .putExtra(FetchStreamUrlService.EXTRA_MEDIANET_URL, AppHost.server().baseUrl() + "/medianet?idMedia=7")
                    .putExtra(FetchStreamUrlService.EXTRA_TRACK_ID, "7"));
            // The latest wake lock is the one WakefulReceiver acquired; it must be held before the
            // service runs.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            // The service is created and given startCommand with flags 0 and startId 1 on the test
            // thread; the lock may be released from another thread, hence the polling that
            // follows.
            Robolectric.buildService(FetchStreamUrlService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // Polls at most 100 times, 50 ms apart, about 5 seconds in all, for the lock to drop.
            for (int i = 0; i < 100 && lock.isHeld(); i++) {
                Thread.sleep(50);
            }
            assertFalse(lock.isHeld());
        } finally {
            // Clearing the outage in finally leaves /medianet answering again for the tests that
            // follow, even when an assertion fails.
            AppHost.server().setOutage(null);
        }
    }
}
