/*
 * Checks that a receiver registered through the application turns connectivity broadcasts into
 * listener calls, and that onConnected gets the time spent offline. Each network change swaps the
 * active NetworkInfo on the ConnectivityManager shadow, sends CONNECTIVITY_ACTION and idles the
 * main looper, so the broadcast is delivered before the next step.
 */
package ca.cyletra.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import ca.cyletra.android.core.CbcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    @Test
    public void tellsListenerDisconnectedThenConnected() {
        CbcApplication app = (CbcApplication) RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        app.registerConnectionReceivers(new ConnectionChangeReceiver(new ConnectionChangeReceiver.ConnectionContract.listener() {
            public void onStateChanged(NetworkInfo.DetailedState state) { }
            // elapsed is cast to long so the milliseconds compare as a whole number in the
            // expected list.
            public void onConnected(float elapsed) { events.add("connected " + (long) elapsed); }
            public void onConnectingOrAuthenticating() { events.add("connecting"); }
            public void onDisconnecting() { events.add("disconnecting"); }
            public void onDisconnectedOrFailed() { events.add("disconnected"); }
        }));

        setNetwork(app, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // Moves the main looper's clock 4 seconds between the two broadcasts; the assertion
        // expects exactly this gap, 4000 ms, as onConnected's elapsed value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        setNetwork(app, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);

        List<String> expected = new ArrayList<>();
        expected.add("disconnected");
        expected.add("connected 4000");
        // onStateChanged records nothing, so the list holds only the two transitions, in order.
        assertEquals(expected, events);
    }

    private static void setNetwork(Context context, NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Always TYPE_WIFI, subtype 0 and available; only the detailed state and the state differ
        // between calls.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
