package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.utils.LogUtils;

/**
 * Fired by the wake-from-doze alarm set after a stream load timed out: once awake, the stream is
 * played again unless it already plays or the user paused it.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGD(TAG, "wake from doze alarm");
        AudioService service = CbcApplication.getAudioService();
        if (service != null && service.getMediaController() != null && !service.isPlaying() && !service.getIsPauseManually()) {
            service.getMediaController().getTransportControls().play();
        }
    }
}
