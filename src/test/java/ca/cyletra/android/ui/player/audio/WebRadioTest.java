/*
 * Plays a web radio opened from its Home card and checks playback, the track display, skips, the
 * playback log and the error screens against the AppHost server. setUp makes the station ID stream
 * last 2 s and songs last three hours. open launches the app, registers a receiver that appends
 * each prepared broadcast's trackId to mPrepared, and taps the card. playing and next then wait on
 * mPrepared together with AudioService's state. runUntil moves the host clock in 100 ms steps
 * against a wall-clock timeout. Server outages set by a test are undone in finally.
 */
package ca.cyletra.android.ui.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer.ExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Web radio from a Home card, through the DJ module, medianet and AudioService. */
@RunWith(RobolectricTestRunner.class)
public class WebRadioTest {

    // album library ids of Jazz Lounge's songs in djmodule.json
    private static final Map<String, String> ALBUMS = new HashMap<>();

    static {
        // Track 114 shares album AL111 with 111, so two songs map to the same art URL.
        for (String[] pair : new String[][]{{"111", "AL111"}, {"112", "AL112"}, {"113", "AL113"}, {"114", "AL111"}, {"115", "AL115"}}) {
            ALBUMS.put(pair[0], pair[1]);
        }
    }

    private AppHost mHost;
    /**
     * The station ID's stream URL, built in setUp. streams() matches on it to give the station ID
     * its own duration, and the error-art test makes it fail.
     */
    private String mStationIdUrl;
    // track ids of the prepared broadcasts AudioService sends
    private final List<String> mPrepared = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        // the station ID that opens each batch plays 2 s, songs play long
        mStationIdUrl = AppHost.server().baseUrl() + "/streams/wamid/800001.wav";
        // 3 * 3600000 ms is three hours, so a song does not end during a test unless streams is
        // called again with shorter times.
        streams(2000, 3 * 3600000);
    }

    private void streams(final int stationIdMs, final int songMs) {
        final DataSource stationId = DataSource.toDataSource(mStationIdUrl);
        // Each MediaInfo holds a duration and a 100 ms preparation delay. Sources are compared as
        // DataSource values, and any source other than the station ID gets songMs. The provider is
        // static on ShadowMediaPlayer, so a later call replaces it for every player prepared after
        // that.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(stationId) ? stationIdMs : songMs, 100));
    }

    private static AudioService service() {
        return CbcApplication.getAudioService();
    }

    /** Taps the web radio's card on Home and waits for its player screen. */
    private WebRadioFragment open(String title) throws Exception {
        // Each call launches a new activity, and the card search below runs on that activity's
        // Home.
        final MainActivity activity = AppStart.launch(mHost);
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        View card = null;
        // card stays null when no laid-out card has the title, and the click below then throws a
        // NullPointerException.
        for (int i = 0; i < groups.getChildCount() && card == null; i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount() && card == null; j++) {
                if (AppStart.texts(carousel.getChildAt(j)).contains(title)) {
                    card = carousel.getChildAt(j).findViewById(R.id.lineup_click_area);
                }
            }
        }
        // The receiver is registered before the tap so that the first prepared broadcast is
        // recorded.
        LocalBroadcastManager.getInstance(mHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPrepared.add(intent.getStringExtra("trackId"));
            }
        }, new IntentFilter(AudioService.SERVICE_UPDATE_UI_PREPARED));
        card.performClick();
        final WebRadioFragment[] player = new WebRadioFragment[1];
        // Keeps the last WebRadioFragment found. If none appears within 10000 ms, the ignored
        // pumpUntil result lets null be returned.
        mHost.pumpUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof WebRadioFragment) {
                    player[0] = (WebRadioFragment) f;
                }
            }
            return player[0] != null;
        }, 10000);
        return player[0];
    }

    /** Lets time pass in small steps until the condition holds. */
    private boolean runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The timeout is wall-clock time, while each round moves the host clock 100 ms and sleeps
        // 10 ms. A 20000 ms limit thus allows at most about 2000 rounds, or about 200000 ms of app
        // time. The sleep gives real time to work that the host clock does not drive.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            mHost.advance(100);
            Thread.sleep(10);
        }
        // After success, a further 300 ms lets pending UI updates run before the caller reads the
        // views.
        mHost.advance(300);
        return true;
    }

    /** Waits until AudioService has prepared and plays a track announced after the first count ones. */
    private CBCAudioTrack playing(final int count, final boolean song) throws Exception {
        // Holds when more than count tracks have been prepared, the current track is the last one
        // prepared, ExoPlayer is in STATE_READY and the service is playing. With song true, a
        // station ID does not count. For example, with count 0, a station ID prepared first and
        // then a song, the wait ends only at the song.
        assertTrue(runUntil(() -> {
            AbstractTrack t = service().getCurrentTrack();
            return mPrepared.size() > count && t != null && t.getId().equals(mPrepared.get(mPrepared.size() - 1))
                    && !(song && t.isId()) && service().getCurrentPlaybackState() == ExoPlayer.STATE_READY && service().isPlaying();
        }, 20000));
        // The cast fails if the current track is not a CBCAudioTrack.
        return (CBCAudioTrack) service().getCurrentTrack();
    }

    /** Taps next and waits for the track it moves to. */
    private CBCAudioTrack next(WebRadioFragment f) throws Exception {
        // Taking the count before the tap makes playing wait for a broadcast caused by this tap,
        // not one already recorded.
        int count = mPrepared.size();
        f.getView().findViewById(R.id.next).performClick();
        return playing(count, false);
    }

    private static String text(WebRadioFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String artUri(WebRadioFragment f) {
        String controller = String.valueOf(((SimpleDraweeView) f.getView().findViewById(R.id.coverArtImage)).getController());
        int at = controller.indexOf("uri=");
        // Cuts the URI out of the controller's toString: for text holding "uri=X, rest" it returns
        // X. Without "uri=", the whole string is returned and then fails equality checks.
        return at < 0 ? controller : controller.substring(at + 4, controller.indexOf(',', at));
    }

    private static void assertShows(WebRadioFragment f, CBCAudioTrack track) {
        // startsWith allows more text after the station name, and the message argument shows the
        // actual text when the check fails.
        assertTrue(text(f, R.id.topblockTitle), text(f, R.id.topblockTitle).startsWith("JAZZ LOUNGE"));
        assertEquals(track.getTitle(), text(f, R.id.trackTitle));
        assertEquals(track.getAlbumTitle(), text(f, R.id.albumTitle));
        assertEquals(track.getPerformers(), text(f, R.id.artistName));
    }

    @Test
    public void playsPausesAndSkipsFromHome() throws Exception {
        WebRadioFragment f = open("Jazz Lounge");
        CBCAudioTrack song = playing(0, true);

        // Jazz Lounge's songs are the keys of ALBUMS, so the first song's id must be one of them.
        // Its art is then expected at images/<album id>.png on the server.
        assertTrue(song.getId(), ALBUMS.containsKey(song.getId()));
        assertShows(f, song);
        assertEquals(AppHost.server().baseUrl() + "/images/" + ALBUMS.get(song.getId()) + ".png", artUri(f));
        // The stream URL is built from the track's app code and id.
        assertEquals(AppHost.server().baseUrl() + "/streams/" + song.getAppCode() + "/" + song.getId() + ".wav", song.getCurrentStreamUrl());
        // Playback must have asked for audio focus on the music stream, and the service must hold
        // both a wake lock and a Wi-Fi lock.
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf((AudioManager) mHost.app().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().streamType);
        assertFalse(service().wakeLockNull() || service().wifiLockNull());

        View playPause = f.getView().findViewById(R.id.play_pause);
        playPause.performClick();
        mHost.advance(500);
        assertFalse(service().isPlaying());
        // After a pause, the button's content description switches to Play.
        assertEquals("Play", playPause.getContentDescription().toString());
        playPause.performClick();
        // Resuming must reach STATE_READY and keep the same track rather than load a new one.
        assertTrue(runUntil(() -> service().isPlaying() && service().getCurrentPlaybackState() == ExoPlayer.STATE_READY, 10000));
        assertEquals(song, service().getCurrentTrack());

        CBCAudioTrack next = next(f);
        assertNotSame(song, next);
        assertShows(f, next);
        assertEquals("5", text(f, R.id.skipCounter));
    }

    @Test
    public void pausedWhileBufferingPlayResumesTheSong() throws Exception {
        WebRadioFragment f = open("Jazz Lounge");
        CBCAudioTrack song = playing(0, true);
        mHost.advance(5000);
        // After 5000 ms of play, reflection reaches AudioService's static mMediaPlayer wrapper and
        // the Android MediaPlayer it holds. The test then fires BUFFERING_START on that player's
        // info listener, as if buffering had begun.
        Object player = ReflectionHelpers.getStaticField(AudioService.class, "mMediaPlayer");
        shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        View playPause = f.getView().findViewById(R.id.play_pause);
        playPause.performClick();
        mHost.advance(500);
        assertFalse(service().isPlaying());

        playPause.performClick();
        assertTrue(runUntil(() -> service().isPlaying() && service().getCurrentPlaybackState() == ExoPlayer.STATE_READY, 10000));
        assertEquals(song, service().getCurrentTrack());
        // A pause during buffering followed by play must continue the song, so its position is at
        // least the 5000 ms already played.
        assertTrue(service().getMediaCurrentPosition() >= 5000);
    }

    @Test
    public void classicalWebRadioShowsTheComposer() throws Exception {
        WebRadioFragment f = open("Morning Classics");
        CBCAudioTrack song = playing(0, true);
        // For classical web radio, the title line shows the composers and the artist line shows
        // the track title.
        assertEquals(song.getComposers(), text(f, R.id.trackTitle));
        assertEquals(song.getTitle(), text(f, R.id.artistName));
    }

    @Test
    public void afterAMedianetOutageNextPlays() throws Exception {
        final List<String> failed = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(mHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On this broadcast a null stream URL marks a failed stream lookup, and its track
                // id is recorded.
                if (intent.getStringExtra("stream_receiver_stream_url") == null) {
                    failed.add(intent.getStringExtra("stream_receiver_track_id"));
                }
            }
        }, new IntentFilter("ca.cyletra.fetchstream.RECEIVER"));
        // The outage is set before open, so the first lookup through /medianet fails. It is
        // cleared in finally, before Next is tapped, so the following lookup can succeed.
        AppHost.server().setOutage("/medianet");
        WebRadioFragment f;
        try {
            f = open("Jazz Lounge");
            assertTrue(runUntil(() -> !failed.isEmpty(), 10000));
            assertFalse(service().isPlaying());
        } finally {
            AppHost.server().setOutage(null);
        }
        // the failed track is left: Next plays the one after it
        assertFalse(next(f).getId().equals(failed.get(0)));
    }

    @Test
    public void songPlayedFiveSecondsIsPostedToThePlaybackLog() throws Exception {
        open("Jazz Lounge");
        CBCAudioTrack song = playing(0, true);
        // The log entry is matched as an exact string, so field order, the unquoted trackId and
        // the fixed sourceId and webRadioId must match what the app posts.
        final String body = "{\"userId\":\"" + DjModuleHelper.sUserId + "\",\"trackId\":" + song.getId() + ",\"sourceId\":2,\"webRadioId\":101}";
        // The entry is not there when the song starts; it must appear within 20000 ms of the
        // wall-clock wait.
        assertFalse(AppHost.server().playbackLog().contains(body));
        assertTrue(runUntil(() -> AppHost.server().playbackLog().contains(body), 20000));
        // the station ID before it played 2 s: not logged
        int posts = 0;
        // Counts the posts that carry this user's id, and expects exactly one, for the song.
        for (String post : AppHost.server().playbackLog()) {
            posts += post.contains(DjModuleHelper.sUserId) ? 1 : 0;
        }
        assertEquals(1, posts);
    }

    @Test
    public void nextIsDisabledPastTheSkipLimitForAnHour() throws Exception {
        WebRadioFragment f = open("Jazz Lounge");
        playing(0, false);
        // The counter reads 5, 4, 3 and 2 after the first four skips. The fifth skip lands on a
        // station ID, and the sixth leaves Next disabled with the counter GONE.
        for (int left = 5; left >= 2; left--) {
            next(f);
            assertEquals(String.valueOf(left), text(f, R.id.skipCounter));
        }
        assertTrue(next(f).isId());
        next(f);
        View next = f.getView().findViewById(R.id.next);
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, f.getView().findViewById(R.id.skipCounter).getVisibility());

        // the network comes back: neither the player nor the notification is told that Next works
        final List<Object> commands = new CopyOnWriteArrayList<>();
        // Records every command skipObservable sends while the connectivity broadcast is being
        // handled.
        PlayerContract.View.skipObservable.addObserver((o, command) -> commands.add(command));
        mHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mHost.advance(500);
        assertFalse(commands.toString(), commands.contains("enable_skip"));
        assertFalse(next.isEnabled());

        // Moving the clock one hour, 3600000 ms, enables Next again, and the next skip shows the
        // counter back at 5.
        mHost.advance(3600000);
        assertTrue(next.isEnabled());
        next(f);
        assertEquals("5", text(f, R.id.skipCounter));
    }

    @Test
    public void playerAttachedWithoutTheAudioServicePauses() throws Exception {
        ActivityController<MainActivity> main = AppStart.launchController(mHost);
        AudioService service = CbcApplication.sService;
        // sService is null only while the fragment is added with commitNow, which attaches it at
        // once. It is restored before the pause, which must not throw.
        CbcApplication.sService = null;
        Bundle args = new Bundle();
        args.putString("play_source_id", "101");
        main.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_player_container, WebRadioFragment.newInstance(args)).commitNow();
        CbcApplication.sService = service;
        main.pause();
    }

    @Test
    public void whenTheListRunsOutTheNextOneIsFetched() throws Exception {
        // Both the station ID and songs last 1000 ms here, so the playlist plays out and the next
        // one is needed within the 30000 ms wait.
        streams(1000, 1000);
        open("Jazz Lounge");
        playing(0, false);
        final List<AbstractTrack> first = CbcApplication.sPlaylistManager.getCurrentPlaylist().getTracks();
        Set<String> firstIds = new HashSet<>();
        for (AbstractTrack t : first) {
            firstIds.add(t.getId());
        }
        // The wait compares list references and ends once getTracks returns a different list
        // object, the newly fetched playlist.
        assertTrue(runUntil(() -> CbcApplication.sPlaylistManager.getCurrentPlaylist().getTracks() != first, 30000));
        List<AbstractTrack> again = CbcApplication.sPlaylistManager.getCurrentPlaylist().getTracks();
        // playing(0, false) returns the current track, which must belong to the new list, whose
        // first entry is a station ID.
        assertTrue(again.contains(playing(0, false)));
        assertTrue(again.get(0).isId());
        // the DJ module goes on where the first list stopped: the song it left out comes first
        assertFalse(firstIds.contains(again.get(1).getId()));
    }

    @Test
    public void streamThatCannotPlayShowsTheErrorArt() throws Exception {
        // The IOException is raised when the player sets the station ID source, and the station ID
        // is the first stream of the batch.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mStationIdUrl), new IOException("stream unreachable"));
        final WebRadioFragment f = open("Jazz Lounge");
        // The error art is a drawable, referenced as res:/ followed by its resource id.
        assertTrue(runUntil(() -> artUri(f).equals("res:/" + R.drawable.asset_player_error_art), 20000));
        assertTrue(text(f, R.id.topblockTitle).startsWith("ERROR LOADING"));
        assertFalse(service().isPlaying());
    }

    @Test
    public void playlistServerErrorIsShown() throws Exception {
        // With /djmodule/playlists failing, the top block must show ERROR LOADING together with
        // the station name, and nothing plays; the finally block clears the outage.
        AppHost.server().setOutage("/djmodule/playlists");
        try {
            final WebRadioFragment f = open("Jazz Lounge");
            assertTrue(runUntil(() -> text(f, R.id.topblockTitle).startsWith("ERROR LOADING"), 10000));
            assertTrue(text(f, R.id.topblockTitle).contains("JAZZ LOUNGE"));
            assertFalse(service().isPlaying());
        } finally {
            AppHost.server().setOutage(null);
        }
    }

    @Test
    public void webRadioPlaylistCanBeSerialized() throws Exception {
        // Java serialization of a new AudioOnDemandPlaylist for station 101 throws if any object
        // it holds cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new AudioOnDemandPlaylist("101", "Jazz Lounge", mHost.app()));
    }
}
