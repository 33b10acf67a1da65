/*
 * Turns the DRP broadcast's boolean status extra into ONLINE or OFFLINE and passes it, with the
 * fallback URL extra, to the listener until unregisterListener clears it.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.services.DrpService;

/**
 * Receives "ca.cyletra.DRP.RECEIVER" from DrpService. An intent without a status is ignored.
 */
public class DrpReceiver extends BroadcastReceiver {

    public enum DRP_STATUS {
        ONLINE,
        OFFLINE
    }

    private DrpContract.listener mListener;

    public interface DrpContract {
        interface listener {
            void onDrpStatusChange(DRP_STATUS status, String fallbackUrl);
        }
    }

    public DrpReceiver(DrpContract.listener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && intent.hasExtra(DrpService.EXTRA_CHANGE_STATUS)) {
            // The default of true never applies, because hasExtra has already been checked. An
            // extra of false gives OFFLINE.
            boolean online = intent.getBooleanExtra(DrpService.EXTRA_CHANGE_STATUS, true);
            // The fallback URL is null when the broadcast does not carry it.
            mListener.onDrpStatusChange(online ? DRP_STATUS.ONLINE : DRP_STATUS.OFFLINE,
                    intent.getStringExtra(DrpService.EXTRA_FALLBACK_URL));
        }
    }
}
