package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaButtonReceiver;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.services.AudioService;

/**
 * Media button receiver of AudioService's session: hands the key event on to the session.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioService service = CbcApplication.getAudioService();
        if (service != null) {
            MediaButtonReceiver.handleIntent(service.getMediaSession(), intent);
        }
    }
}
