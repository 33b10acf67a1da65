/*
 * Turns playback-state broadcasts from the audio service into calls on a UIUpdateListener. Each
 * action string selects one listener method. The prepared and error actions pass the whole intent
 * so the listener can read its extras. Both the complete and the stop actions end in
 * updatePlaybackComplete. With no listener, whether built with the no-argument constructor or
 * cleared by unregisterListener, a broadcast is only logged.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.utils.LogUtils;

public class UIUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = UIUpdateReceiver.class.getName();
    private UIUpdateListener listener;

    public interface UIUpdateListener {
        void updatePreparing();
        void updatePrepared(Intent intent);
        void updatePause();
        void updateBuffering();
        void updatePlaybackError(Intent intent);
        void updatePlaybackComplete();
    }

    /**
     * Leaves the listener null, and since the field is set only by the other constructor, an
     * instance built this way just logs what it receives.
     */
    public UIUpdateReceiver() {}

    public UIUpdateReceiver(UIUpdateListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGD(TAG, "onreceived - ui update");

        String action = intent.getAction();

        // Checked on every broadcast, so clearing the listener takes effect immediately without
        // unregistering the receiver itself.
        if (listener != null) {
            switch (intent.getAction()) {
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PREPARED":
                    listener.updatePrepared(intent);
                    break;
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PREPARING":
                    listener.updatePreparing();
                    break;
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PAUSE":
                    listener.updatePause();
                    break;
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_BUFFERING":
                    listener.updateBuffering();
                    break;
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_ERROR":
                    listener.updatePlaybackError(intent);
                    break;
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_COMPLETE":
                    listener.updatePlaybackComplete();
                    break;
                // Stop is reported to the listener exactly like natural completion; the listener
                // cannot tell them apart.
                case "ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_STOP":
                    listener.updatePlaybackComplete();
                    break;
                default:
                    break;
            }
        }
    }
}
