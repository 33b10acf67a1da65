/*
 * Exercises AudioService through the application's playlist manager and the AudioService instance
 * the application holds. The first test sets a one-track playlist whose track already has its URL
 * and turns auto-start on. A play command then prepares that URL through ShadowMediaPlayer, and
 * local UI broadcasts report preparing, then prepared. The second checks that the playlist
 * ContentObserver is registered once across repeated start commands and removed on destroy.
 */
package ca.cyletra.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.contract.PlaylistContract;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.receivers.UIUpdateReceiver;

import com.google.android.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private static final String URL = "http://127.0.0.1:8080/audio/7.mp3";

    @Test
    public void playsTrackUrlAndReportsPlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a data source; here the URL plays as 180000 ms of
        // media with a 500 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(180000, 500));
        AudioOnDemandPlaylist playlist = new AudioOnDemandPlaylist("42", "Jazz", app);
        ArrayList<AbstractTrack> tracks = new ArrayList<>();
        tracks.add(new CBCAudioTrack("7", "Song", "wamen", "0"));
        playlist.setTracks(tracks);
        // getNextTrack moves the playlist onto its one track; the URL is set on that track, so the
        // service has something to play without a fetch.
        playlist.getNextTrack().setCurrentStreamUrl(URL);
        CbcApplication.sPlaylistManager.setPlaylist(playlist);
        // Mode 0 is MODE_PRIVATE; commit writes the flag synchronously, before the service reads
        // it.
        app.getSharedPreferences("current_playlist_item", 0).edit().putBoolean(AudioService.AUTO_START_PLAYBACK, true).commit();

        final List<String> reported = new ArrayList<>();
        IntentFilter filter = new IntentFilter(AudioService.SERVICE_UPDATE_UI_PREPARING);
        filter.addAction(AudioService.SERVICE_UPDATE_UI_PREPARED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new UIUpdateReceiver(new UIUpdateReceiver.UIUpdateListener() {
            public void updatePreparing() { reported.add("preparing"); }
            // The prepared report carries the trackId extra, so the last entry names the track,
            // here 7.
            public void updatePrepared(Intent intent) { reported.add("prepared " + intent.getStringExtra("trackId")); }
            public void updatePause() { }
            public void updateBuffering() { }
            public void updatePlaybackError(Intent intent) { reported.add("error"); }
            public void updatePlaybackComplete() { }
        }), filter);

        // Idling lets the application finish its main-looper work before getAudioService is read.
        shadowOf(Looper.getMainLooper()).idle();
        AudioService service = CbcApplication.getAudioService();
        service.onStartCommand(new Intent(AudioService.SERVICE_PLAY_AUDIO), 0, 1);

        // the play request goes through the service's worker thread, then the session
        for (int i = 0; i < 100 && service.getCurrentPlaybackState() != ExoPlayer.STATE_READY; i++) {
            // Each round sleeps 50 ms of real time for the worker thread, then runs 100 ms of
            // main-looper time for the session's callbacks, for at most 100 rounds.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(ExoPlayer.STATE_READY, service.getCurrentPlaybackState());
        assertTrue(service.isPlaying());
        // Only the first and last entries are checked, so extra reports in between do not fail the
        // test.
        assertEquals("preparing", reported.get(0));
        assertEquals("prepared 7", reported.get(reported.size() - 1));
    }

    @Test
    public void playlistObserverIsRegisteredOnceAndDroppedAtDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        CbcApplication.sPlaylistManager.setPlaylist(new AudioOnDemandPlaylist("42", "Jazz", app));
        shadowOf(Looper.getMainLooper()).idle();
        AudioService service = CbcApplication.getAudioService();
        // Both start commands carry a playlist_manager_bundle extra; the test expects the second
        // not to add an observer.
        Intent start = new Intent(app, AudioService.class).putExtra("playlist_manager_bundle", new Bundle());
        service.onStartCommand(start, 0, 1);
        service.onStartCommand(start, 0, 2);
        // Observers are counted on the playlist URI for id 42, the playlist set above.
        Uri uri = PlaylistContract.Playlist.buildPlaylistUri("42");

        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(uri).size());
        // onDestroy is called directly, so only the service's own cleanup is checked, not a full
        // lifecycle.
        service.onDestroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(uri).isEmpty());
    }
}
