/*
 * Passes each geo-IP broadcast to the listener twice: first the raw intent, then the is-Canada
 * flag read from it.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.services.GeoIpService;

/**
 * Receives "ca.cyletra.GEOIP.RECEIVER" from GeoIpService.
 */
public class GeoIpReceiver extends BroadcastReceiver {

    private GeoIpInterface mListener;

    public interface GeoIpInterface {
        void onGeoIpChange(Intent intent);

        void onGeoIpIsCanada(boolean isInCanada);
    }

    public GeoIpReceiver(GeoIpInterface listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onGeoIpChange(intent);
            // A broadcast without the flag counts as being in Canada.
            mListener.onGeoIpIsCanada(intent.getBooleanExtra(GeoIpService.EXTRA_IS_CANADA, true));
        }
    }
}
