/*
 * An end-to-end Robolectric test that launches the app, plays the first web radio, skips a track
 * and pauses, then checks what each analytics library recorded. Adobe Mobile's queued requests are
 * read back from its debug log through adobeQueued, while Heartbeat, CrowdControl and Answers
 * expose static lists of what they were sent, which any searches for one entry containing every
 * given fragment. Those lists are cleared at the start because, being static, they keep entries
 * from earlier tests.
 */
package ca.cyletra.android.analytics;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.host.PlayServices;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.ui.MainActivity;

import com.adobe.primetime.va.Heartbeat;
import com.crashlytics.android.answers.Answers;
import com.lotame.android.CrowdControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** What Adobe Mobile queued to send, from its debug log. */
    public static String adobeQueued() {
        StringBuilder queued = new StringBuilder();
        // Iterates over a copy of the log list, so lines logged during the scan cannot disturb the
        // loop; each matching message is appended on its own line.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
            if (item.msg != null && item.msg.contains("Analytics - Request Queued")) {
                queued.append(item.msg).append('\n');
            }
        }
        return queued.toString();
    }

    private static boolean any(List<?> sent, String... parts) {
        // Locks the list itself while scanning, so appends made under the same lock wait until the
        // scan ends.
        synchronized (sent) {
            for (Object entry : sent) {
                // An entry matches only if its toString contains every part; with no parts any
                // entry matches, so the result is then true for any non-empty list.
                boolean all = true;
                for (String part : parts) {
                    all &= entry.toString().contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void quiet() {
        // Debug logging is a global setting that adobeQueued depends on, so it is turned off after
        // each test.
        com.adobe.mobile.Config.setDebugLogging(false);
    }

    @Test
    public void playSkipAndPauseReachAnalytics() throws Exception {
        // Must be on before the app starts so that queued requests appear in the log that
        // adobeQueued reads.
        com.adobe.mobile.Config.setDebugLogging(true);
        // Adobe Mobile keeps its lifecycle for the JVM: as if an earlier run had left, its hits go
        // out as background (cp=background) until the app collects lifecycle data again
        com.adobe.mobile.Config.pauseCollectingLifecycleData();
        Heartbeat.SENT.clear();
        CrowdControl.SENT.clear();
        Answers.LOGGED.clear();
        // Every data source reports 60000 ms with a 100 ms preparation delay, so the web radio can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        PlayServices.install();
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        // The first lineup group's RecyclerView holds the web radios; clicking its first item's
        // click area starts playback.
        RecyclerView webRadios = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.lineupGroups)).getChildAt(0).findViewById(R.id.recyclerView);
        webRadios.getChildAt(0).findViewById(R.id.lineup_click_area).performClick();
        // Waits up to 20 s for the audio service to exist and report playing, pumping start
        // commands through AppHost meanwhile.
        host.pumpUntil(() -> CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying(), 20000);
        // Lets a second pass on the main looper between play, skip and pause, so timed work queued
        // by each step runs before the next.
        host.advance(1000);
        activity.findViewById(R.id.next).performClick();
        // The skip must produce a trackChapterStart before the pause is clicked.
        host.pumpUntil(() -> any(Heartbeat.SENT, "trackChapterStart"), 10000);
        host.advance(1000);
        activity.findViewById(R.id.play_pause).performClick();
        host.pump();
        // Read after the skip, so the id and track are the ones the assertions below expect in the
        // skip and chapter data.
        String id = CbcApplication.sPlaylistManager.getCurrentPlaylist().getId();
        CBCAudioTrack track = (CBCAudioTrack) CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack();

        // Adobe Mobile: the screens' states in the foreground (lifecycle) and the skip action, with their data
        host.pumpUntil(() -> adobeQueued().contains("streamSkip"), 5000);
        String adobe = adobeQueued();
        // cp=foreground shows the Home screen hit was queued while lifecycle data was being
        // collected, unlike the background hits sent before that.
        assertTrue(adobe, adobe.contains("pageName=Home%20Screen&cp=foreground"));
        assertTrue(adobe, adobe.contains("pageName=Player%20View%20Screen"));
        // Values in queued requests are URL-encoded, so the colon appears as %3A and the pipe as
        // %7C.
        assertTrue(adobe, adobe.contains("action=cyletra%3AstreamSkip") && adobe.contains("contentid=" + id)
                && adobe.contains("title=webradio%7Cjazz-lounge") && adobe.contains("os=android"));
        // heartbeat: the stream loaded with its metadata, then chapter, play and pause
        assertTrue(Heartbeat.SENT.toString(), any(Heartbeat.SENT, "videoMetadata", "audiovideo.contentid=" + id, "audiovideo.title=Jazz Lounge", "os=android"));
        assertTrue(any(Heartbeat.SENT, "trackVideoLoad", "webradio|audio|on-demand"));
        assertTrue(Heartbeat.SENT.toString(), any(Heartbeat.SENT, "chapterMetadata",
                "audiovideo.artist=" + track.getPerformers(), "audiovideo.album=" + track.getAlbumTitle()));
        assertTrue(any(Heartbeat.SENT, "trackChapterStart"));
        assertTrue(any(Heartbeat.SENT, "trackPlay"));
        assertTrue(any(Heartbeat.SENT, "trackPause"));
        // Lotame: the web radio played; Fabric: the cast state
        assertTrue(CrowdControl.SENT.toString(), any(CrowdControl.SENT, "webradio : name : Jazz Lounge",
                "webradio : genres : Jazz", "webradio : song : " + track.getTitle()));
        assertTrue(Answers.LOGGED.toString(), any(Answers.LOGGED, "Cast Devices Available. Not Connected.", "Day of the Week"));
    }
}
