/*
 * Plays live radio from the Live Radio hero and checks that the player follows the server's
 * schedule for the region. FirstPlayTest uses the static helpers heroPage and fragment to find
 * hero pages and fragments. schedule fetches the current or next program as JSON, openLivePlayer
 * starts playback, and assertShows compares the player with a program. Each schedule test fetches
 * the next program before moving the clock past the current program's TTL, so the offset 1 answer
 * is the program the player should switch to.
 */
package ca.cyletra.android.ui.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import com.facebook.drawee.view.DraweeView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URL;

/** The live radio player plays the region's stream and shows its program until the next. */
@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

    public static View heroPage(MainActivity activity, String text) {
        // Searches only the pages the ViewPager has created as children and returns the first
        // whose texts include the text.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppStart.texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No hero page shows " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first added fragment of the type, or null; callers pass this to pumpUntil,
        // where null means the fragment has not appeared yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * What the stand-in server schedules for the station now (offset 0) or next (offset 1), by
     * ScheduleService's clock: instrumented (robolectric.properties), it reads the time host.advance moves.
     */
    public static JsonNode schedule(String station, int offset) throws Exception {
        // The timestamp is uptime in whole seconds: 125400 ms gives 125. The reply is parsed into
        // a Jackson tree so that Title, Summary and ImageUrlSet can be read with get and at.
        return new ObjectMapper().readTree(new URL(AppHost.server().baseUrl() + "/schedule?stationId=" + station
                + "&offset=" + offset + "&timestamp=" + SystemClock.uptimeMillis() / 1000L));
    }

    /** Opens the live player from the live hero and waits until the region's stream plays. */
    public static LiveRadioFragment openLivePlayer(AppHost host, final MainActivity activity) throws Exception {
        // A duration of 24 * 3600000 ms, one day, keeps the live stream from ending while the
        // tests move the clock past a program's TTL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600000, 0));
        heroPage(activity, "Live Radio").findViewById(R.id.playStateFrame).performClick();
        // Waits up to 20000 ms for both the fragment and AudioService playing; the fragment
        // returned comes from a second lookup after the wait.
        assertTrue(host.pumpUntil(() -> fragment(activity, LiveRadioFragment.class) != null
                && CbcApplication.getAudioService().isPlaying(), 20000));
        return fragment(activity, LiveRadioFragment.class);
    }

    /** Waits until the player shows the program's title, summary and 2x3 art. */
    public static void assertShows(AppHost host, View player, final JsonNode program) throws Exception {
        final TextView title = (TextView) player.findViewById(R.id.trackTitle);
        TextView summary = (TextView) player.findViewById(R.id.artistName);
        final DraweeView art = (DraweeView) player.findViewById(R.id.coverArtImage);
        // at takes a JSON Pointer, so this reads the v2x3 entry inside ImageUrlSet.
        final String artUrl = program.at("/ImageUrlSet/v2x3").asText();
        // The wait's result is not checked, so the assertions that follow report which field did
        // not match. The art is matched through the controller's toString, which must contain the
        // image URL.
        host.pumpUntil(() -> title.getText().toString().equals(program.get("Title").asText())
                && String.valueOf(art.getController()).contains(artUrl), 10000);
        assertEquals(program.get("Title").asText(), title.getText().toString());
        assertEquals(program.get("Summary").asText(), summary.getText().toString());
        assertTrue("art " + artUrl, String.valueOf(art.getController()).contains(artUrl));
    }

    @Test
    public void heroTapPlaysTheRegionAndShowsItsProgramThenTheNext() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        LiveRadioFragment player = openLivePlayer(host, activity);
        AudioService service = CbcApplication.getAudioService();

        // The stream URL and the station name show that the region chosen at launch is Toronto,
        // whose schedule is read below.
        assertEquals(AppHost.server().baseUrl() + "/streams/radio/900001.wav", service.getCurrentTrack().getCurrentStreamUrl());
        assertEquals("Toronto", ((TextView) player.getView().findViewById(R.id.stationName)).getText().toString());
        assertShows(host, player.getView(), schedule("toronto", 0));

        // Fetching the next program before the advance keeps its timestamp within the current
        // program. The clock then moves the program's TTL plus 61000 ms: a TTL of 120000 moves it
        // 181000 ms.
        JsonNode next = schedule("toronto", 1);
        host.advance(CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram().getProgramTtl() + 61000);
        assertShows(host, player.getView(), next);
        assertTrue(service.isPlaying());
    }

    @Test
    public void playerFollowsTheScheduleAfterTheAppIsLeftAndResumed() throws Exception {
        AppHost host = new AppHost();
        ActivityController<MainActivity> main = AppStart.launchController(host);
        LiveRadioFragment player = openLivePlayer(host, main.get());
        // Pausing and resuming the activity must leave the schedule updates for the open player
        // running.
        main.pause().resume();

        JsonNode next = schedule("toronto", 1);
        host.advance(CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram().getProgramTtl() + 61000);
        assertShows(host, player.getView(), next);
    }

    @Test
    public void reopenedAfterStopShowsTheStationNotLoading() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        LiveRadioFragment player = openLivePlayer(host, activity);
        // The stream is stopped with play_pause, the player is closed and then reopened from the
        // hero.
        player.getView().findViewById(R.id.play_pause).performClick();
        host.advance(500);
        activity.findViewById(R.id.closeButton).performClick();
        host.advance(500);
        heroPage(activity, "Live Radio").findViewById(R.id.playStateFrame).performClick();
        host.pumpUntil(() -> fragment(activity, LiveRadioFragment.class) != null, 10000);
        host.advance(500);
        TextView top = (TextView) fragment(activity, LiveRadioFragment.class).getView().findViewById(R.id.topblockTitle);
        // After reopening, the top block must read ON AIR, compared without surrounding spaces,
        // rather than a loading state.
        assertEquals("ON AIR", top.getText().toString().trim());
    }

    @Test
    public void userKnownOutsideCanadaGetsTheInternationalRegionAndItsProgram() throws Exception {
        AppHost.server().setCountry("127.0.0.1", "US");
        try {
            AppHost host = new AppHost();
            // Runs before launch, so the stored location is in place when the app picks its
            // region.
            CbcApplication.getInstance().saveUserLocation(false);
            MainActivity activity = AppStart.launch(host);
            LiveRadioFragment player = openLivePlayer(host, activity);
            // A user outside Canada gets the Vancouver stream and schedule.
            assertEquals(AppHost.server().baseUrl() + "/streams/radio/900002.wav",
                    CbcApplication.getAudioService().getCurrentTrack().getCurrentStreamUrl());
            assertEquals("Vancouver", ((TextView) player.getView().findViewById(R.id.stationName)).getText().toString());
            assertShows(host, player.getView(), schedule("vancouver", 0));
        } finally {
            AppHost.server().setCountry("127.0.0.1", null);
        }
    }

    @Test
    public void preparedEventAfterThePlayerClosedIsIgnored() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        // The presenter from the open player is kept so that updatePrepared can be called on it
        // after closing; the test passes if that call with null throws nothing.
        LivePlayerPresenter presenter = (LivePlayerPresenter) openLivePlayer(host, activity).getPresenter();
        activity.findViewById(R.id.closeButton).performClick();
        host.advance(500);
        presenter.updatePrepared(null);
    }
}
