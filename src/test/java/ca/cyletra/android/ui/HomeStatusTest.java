/*
 * Drives Home through connectivity changes, a server that reports itself offline, and a server
 * that places the client outside Canada, then checks what the user sees each time. network() swaps
 * the active network info held by the ConnectivityManager shadow, broadcasts the change and pumps
 * the host so the activity reacts. Tests that change server state restore it in a finally block,
 * so the restore runs even when an assertion fails. Outcomes that arrive asynchronously are
 * awaited with host.pumpUntil and a limit before they are asserted.
 */
package ca.cyletra.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/** The network banner, the maintenance page and outside Canada over Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatusTest {

    /**
     * Installs an available Wi-Fi network in the given detailed and coarse state as the active
     * one. The shadow only stores this value; the CONNECTIVITY_ACTION broadcast and the pump make
     * receivers run before the caller reads the banner.
     */
    private static void network(AppHost host, NetworkInfo.DetailedState detailed, NetworkInfo.State state) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
    }

    /**
     * Returns null while the network container is not VISIBLE, so null means no banner is shown;
     * otherwise returns the message text.
     */
    private static String banner(MainActivity activity) {
        View container = activity.findViewById(R.id.network_container);
        return container.getVisibility() != View.VISIBLE ? null
                : ((TextView) container.findViewById(R.id.network_message)).getText().toString();
    }

    @Test
    public void losingAndRegainingTheNetworkShowsTheBanner() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launchController(host).get();
        // A fresh launch must show no banner.
        assertEquals(null, banner(activity));

        network(host, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertEquals("No connection", banner(activity));
        host.advance(5000);
        network(host, NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        assertEquals("Connecting…", banner(activity));
        network(host, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertEquals("Connected", banner(activity));
        host.advance(1000);
        // Once the host has advanced 1000 after "Connected", the banner must be hidden again.
        assertEquals(null, banner(activity));
    }

    @Test
    public void anOfflineStatusShowsTheFallbackPageUntilOnlineAgain() throws Exception {
        // The server is put offline before launch, and the finally block puts it back online even
        // if an assertion fails.
        AppHost.server().setDrpOnline(false);
        try {
            AppHost host = new AppHost();
            MainActivity activity = AppStart.launchController(host).get();
            final WebView drp = (WebView) activity.findViewById(R.id.fragment_drp_view);
            // Waits until the fallback WebView becomes VISIBLE, then asserts it, so a page that
            // never appears fails with a clear message.
            host.pumpUntil(() -> drp.getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.VISIBLE, drp.getVisibility());
            // The last URL the WebView loaded must be the test server's /drp/en.html page.
            assertEquals(AppHost.server().baseUrl() + "/drp/en.html", shadowOf(drp).getLastLoadedUrl());

            AppHost.server().setDrpOnline(true);
            // With the server back online and the host advanced by 60000, the page must go GONE
            // within the wait limit.
            host.advance(60000);
            host.pumpUntil(() -> drp.getVisibility() == View.GONE, 10000);
            assertEquals(View.GONE, drp.getVisibility());
        } finally {
            AppHost.server().setDrpOnline(true);
        }
    }

    @Test
    public void outsideCanadaAlertsSwitchesLineupsAndStopsWebRadio() throws Exception {
        // Every media source reports a duration of 600000 and a preparation delay of 100, so
        // playback can start in the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        AppHost.server();
        AppHost host = new AppHost();
        ActivityController<MainActivity> controller = AppStart.launchController(host);
        final MainActivity activity = controller.get();
        // Starts playback through the click area of the first card in the first carousel; the next
        // line waits until the audio service reports playing.
        HomeScreen.carousel(activity, 0).getLayoutManager().findViewByPosition(0).findViewById(R.id.lineup_click_area).performClick();
        host.pumpUntil(() -> CbcApplication.getAudioService().isPlaying(), 20000);

        // From here the server answers "US" for the local address; the finally block clears that
        // again.
        AppHost.server().setCountry("127.0.0.1", "US");
        try {
            // Home is made to pick up the new country by pausing and resuming the activity.
            controller.pause().resume();
            // Waits until all three effects are present: an alert dialog, a single lineup group,
            // and three cards in that group.
            host.pumpUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ((ViewGroup) activity.findViewById(R.id.lineupGroups)).getChildCount() == 1
                    && HomeScreen.cardCount(activity, 0) == 3, 20000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Some streams are only available in Canada.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            // The first text is the group title, followed by three texts per card, e.g. "Morning
            // Classics", "Classical", "♡".
            assertEquals(Arrays.asList("Web radios", "Morning Classics", "Classical", "♡", "Indie Now", "Pop", "♡",
                    "Jazz Lounge", "Jazz", "♡"), HomeScreen.carouselTexts(activity, 0));
            // The web radio started before the country change must have stopped.
            assertFalse(CbcApplication.getAudioService().isPlaying());
        } finally {
            AppHost.server().setCountry("127.0.0.1", null);
        }
        // Back in Canada, another pause and resume must restore two groups with three cards in the
        // second, and "Jazz Lounge" again as the first card's title.
        controller.pause().resume();
        host.pumpUntil(() -> ((ViewGroup) activity.findViewById(R.id.lineupGroups)).getChildCount() == 2
                && HomeScreen.cardCount(activity, 1) == 3, 20000);
        assertEquals("Jazz Lounge", HomeScreen.carouselTexts(activity, 0).get(1));
    }
}
