/*
 * Shows or hides the cast button on a CastView from the Cast framework's state, and re-reads that
 * state whenever a network connection receiver reports a change. The constructor registers the
 * receiver at once; registerReceiver and unregisterReceiver keep a flag so repeated calls neither
 * register twice nor unregister a receiver that is not registered. Each state, including one
 * pulled after a network event, is also logged to the event tracker.
 */
package ca.cyletra.android.cast;

import static ca.cyletra.android.utils.CommonFunctions.getCastStateString;
import static ca.cyletra.android.utils.LogUtils.LOGD;

import android.net.NetworkInfo;

import ca.cyletra.android.analytics.EventTracker;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

public class CastStateListenerImpl implements CastStateListener,
        ConnectionChangeReceiver.ConnectionContract.listener {
    private static final String TAG = CastStateListenerImpl.class.getSimpleName();
    private CastView view;
    private EventTracker eventTracker;
    private ConnectionChangeReceiver mConnectionChange;
    /**
     * Tracks whether mConnectionChange is currently registered with the application.
     */
    private boolean mReceiverRegistered;

    public CastStateListenerImpl(CastView view, EventTracker eventTracker) {
        this.view = view;
        this.eventTracker = eventTracker;
        registerReceiver();
    }

    public void unregisterReceiver() {
        if (mReceiverRegistered) {
            CbcApplication.getInstance().unregisterReceiver(mConnectionChange);
        }
        mReceiverRegistered = false;
    }

    public void registerReceiver() {
        if (!mReceiverRegistered) {
            // A new receiver is created on each registration, so calling this after
            // unregisterReceiver works.
            mConnectionChange = new ConnectionChangeReceiver(this);
            CbcApplication.getInstance().registerConnectionReceivers(mConnectionChange);
        }
        mReceiverRegistered = true;
    }

    @Override
    public void onCastStateChanged(int state) {
        LOGD(TAG, "onCastStateChanged   state " + state);
        // Example: NO_DEVICES_AVAILABLE hides the button, NOT_CONNECTED and CONNECTED show it, and
        // CONNECTING leaves it unchanged.
        switch (state) {
            case CastState.NO_DEVICES_AVAILABLE:
                LOGD(TAG, "No Cast Devices Available.");
                view.setHideCastButton(true);
                break;
            case CastState.NOT_CONNECTED:
            case CastState.CONNECTED:
                LOGD(TAG, "Cast Devices Available. Not Connected.");
                view.setHideCastButton(false);
                break;
            default:
                break;
        }
        // Logged for every state, including ones the switch ignores.
        eventTracker.logEvent(getCastStateString(state));
    }

    private void updateCastState() {

        // Reads the current state from the shared CastContext and handles it as if the framework
        // had reported it.
        onCastStateChanged(CastContext.getSharedInstance(CbcApplication.getInstance().getApplicationContext()).getCastState());

    }

    @Override
    public void onStateChanged(NetworkInfo.DetailedState state) {
        LOGD(TAG, "onStateChanged (network) state " + state);
        updateCastState();
    }

    @Override
    public void onConnected(float elapsedTimeSinceDisconnection) {
        updateCastState();
    }

    @Override
    public void onConnectingOrAuthenticating() {

    }

    @Override
    public void onDisconnecting() {
        // Only logs; the cast state is re-read once the disconnect completes or fails.
        LOGD(TAG, "onDisconnectedOrFailed");
    }

    @Override
    public void onDisconnectedOrFailed() {
        LOGD(TAG, "onDisconnectedOrFailed");
        updateCastState();
    }
}
