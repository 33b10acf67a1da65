/*
 * Reads the serialized First Play playlist extra and passes it to the callback. unregisterReceiver
 * only drops the callback, so later broadcasts still arrive and are ignored.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;

/**
 * Receives "ca.cyletra.FIRST_PLAY.RECEIVER" from FirstPlayMetaService with the album playlist.
 */
public class FirstPlayMetaReceiver extends BroadcastReceiver {

    private Contract.Callback mCallback;

    public interface Contract {
        interface Callback {
            void onMetaUpdate(AudioFirstPlayPlaylist playlist);
        }
    }

    public FirstPlayMetaReceiver(Contract.Callback callback) {
        mCallback = callback;
    }

    public void unregisterReceiver() {
        mCallback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast throws ClassCastException if the extra under this key is some other
        // Serializable type. A missing extra gives null, which is skipped below.
        AudioFirstPlayPlaylist playlist = (AudioFirstPlayPlaylist) intent.getSerializableExtra(AudioFirstPlayPlaylist.KEY_FP_PLAYLIST);
        if (mCallback != null && playlist != null) {
            mCallback.onMetaUpdate(playlist);
        }
    }
}
