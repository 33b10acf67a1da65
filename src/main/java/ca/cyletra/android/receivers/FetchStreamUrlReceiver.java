/*
 * Passes the stream URL and track id extras of each broadcast to its listener.
 */
package ca.cyletra.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Receives "ca.cyletra.fetchstream.RECEIVER" from FetchStreamUrlService. Serializable because
 * CbcPlaylistManager keeps it in a field.
 */
public class FetchStreamUrlReceiver extends BroadcastReceiver implements Serializable {

    public static final String EXTRA_STREAM_URL = "stream_receiver_stream_url";
    public static final String EXTRA_TRACK_ID = "stream_receiver_track_id";

    /**
     * Set only in the constructor. Unlike the other receivers, this class has no method to clear
     * it.
     */
    private CallbackListener mListener;

    public interface CallbackListener {
        void onFetchStreamUrlCompleted(String url, String track_id);
    }

    public FetchStreamUrlReceiver(CallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            // Either value is null when its extra is missing, and the listener is still called.
            mListener.onFetchStreamUrlCompleted(intent.getStringExtra(EXTRA_STREAM_URL), intent.getStringExtra(EXTRA_TRACK_ID));
        }
    }
}
