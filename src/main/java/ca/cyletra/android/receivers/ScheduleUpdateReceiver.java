/*
 * Relays schedule-update broadcasts to a single listener and refreshes the playback notification.
 * When the action equals ScheduleService.SERVICE_SCHEDULE_UPDATE, the listener receives the
 * application's live radio manager, then the audio service is asked to rebuild its notification.
 * After unregisterListener clears the listener, broadcasts are ignored entirely, including the
 * notification refresh.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.services.ScheduleService;
import ca.cyletra.android.utils.MusicNotification;

public class ScheduleUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = ScheduleUpdateReceiver.class.getName();

    /**
     * Read once from the application singleton when the receiver is constructed, so the
     * application must already hold its manager by then.
     */
    private CbcLiveRadioManager mLiveRadioManager = CbcApplication.getInstance().getLiveRadioManager();

    private String mProgramRegion;

    private ScheduleUpdateListener listener;

    public interface ScheduleUpdateListener {
        void onScheduleChange(CbcLiveRadioManager liveRadioManager);
    }

    public ScheduleUpdateReceiver(ScheduleUpdateListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (listener != null) {
            switch (action) {
                case ScheduleService.SERVICE_SCHEDULE_UPDATE:
                    listener.onScheduleChange(mLiveRadioManager);
                    updateBackgroundUi();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only after the listener has been told, so the listener's view of the schedule is
     * updated before the notification.
     */
    private void updateBackgroundUi() {
        if (mLiveRadioManager != null) {
            AudioService audioService = CbcApplication.getAudioService();
            boolean isPlaying = audioService.isPlaying();

            // refresh the notification only if one is already shown while idle
            if (isPlaying || audioService.isCasting()) {
                // While casting but paused, isPlaying is false, so false is passed here just as in
                // the idle branch below.
                audioService.generateNotification(isPlaying);
            } else if (MusicNotification.notificationExists()) {
                audioService.generateNotification(false);
            }
        }
    }
}
