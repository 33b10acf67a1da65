package ca.cyletra.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ca.cyletra.android.services.FetchStreamUrlService;

/**
 * Explicit broadcast from CbcPlaylistManager: runs FetchStreamUrlService under a wake lock with
 * the medianet URL and track id, which completes it with completeWakefulIntent.
 */
public class WakefulReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, FetchStreamUrlService.class).putExtras(intent));
    }
}
