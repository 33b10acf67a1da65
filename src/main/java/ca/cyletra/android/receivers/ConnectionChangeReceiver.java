/*
 * Turns each connectivity broadcast into listener calls for the active network's detailed state
 * and measures how long the network was down. A missing active network counts as DISCONNECTED.
 * mDisconnectedAt is stamped at the first DISCONNECTED or FAILED and cleared at CONNECTED, so
 * onConnected receives the length of the outage.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Registered on the application context for android.net.conn.CONNECTIVITY_CHANGE
 * (CbcApplication.registerConnectionReceivers). Reports the active network's state.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private ConnectionContract.listener mListener;
    // elapsedRealtime of the first disconnection not yet followed by a connection, 0 if none
    private long mDisconnectedAt;

    public interface ConnectionContract {
        interface listener {
            void onStateChanged(NetworkInfo.DetailedState state);

            /**
             * @param elapsedTimeSinceDisconnection ms since the network was lost, 0 without a loss
             */
            void onConnected(float elapsedTimeSinceDisconnection);

            void onConnectingOrAuthenticating();

            void onDisconnecting();

            void onDisconnectedOrFailed();
        }
    }

    public ConnectionChangeReceiver(ConnectionContract.listener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After unregisterListener, broadcasts are ignored and mDisconnectedAt no longer changes.
        if (mListener == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is treated as
        // DISCONNECTED.
        NetworkInfo.DetailedState state = networkInfo != null ? networkInfo.getDetailedState() : NetworkInfo.DetailedState.DISCONNECTED;

        // Every state goes to onStateChanged first, including the ones the switch below ignores.
        mListener.onStateChanged(state);
        switch (state) {
            case CONNECTED:
                long now = SystemClock.elapsedRealtime();
                // Lost at elapsedRealtime 100000 and connected at 130000 gives 30000 ms. A
                // CONNECTED with no recorded loss gives 0.
                float elapsed = mDisconnectedAt > 0 ? now - mDisconnectedAt : 0;
                mDisconnectedAt = 0;
                mListener.onConnected(elapsed);
                break;
            case CONNECTING:
            case AUTHENTICATING:
                mListener.onConnectingOrAuthenticating();
                break;
            case DISCONNECTING:
                mListener.onDisconnecting();
                break;
            case DISCONNECTED:
            case FAILED:
                // Later DISCONNECTED or FAILED broadcasts keep the first stamp, so the outage is
                // measured from its start.
                if (mDisconnectedAt == 0) {
                    mDisconnectedAt = SystemClock.elapsedRealtime();
                }
                mListener.onDisconnectedOrFailed();
                break;
            // Other states, such as IDLE, SCANNING, SUSPENDED or BLOCKED, reach only
            // onStateChanged and leave mDisconnectedAt as it is.
            default:
                break;
        }
    }
}
