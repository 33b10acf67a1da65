/*
 * Receives result broadcasts that carry the data receiver action and passes success or failure,
 * with the loader id and data URI, to a listener. It then shows an optional toast. After
 * unregisterListener drops the listener, only the toast step still runs.
 */
package ca.cyletra.android.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.Serializable;

public class DataReceiver extends BroadcastReceiver implements Serializable {

    public static final String ACTION_DATA_RECEIVER = "ca.cyletra.data.RECEIVER";

    public static final String EXTRA_SUCCESS = "extra_success";
    public static final String EXTRA_TOAST = "extra_toast";
    public static final String EXTRA_ID = "extra_id";

    private DataContract.listener mDataListener;

    public interface DataContract {

        public interface listener {

            public void onDataSuccess(int loaderId, String dataUri);

            public void onDataError(String error, String dataUri);

            public void onDataError(int loaderId, String dataUri);
        }
    }

    public DataReceiver(DataContract.listener dataListener) {
        super();
        mDataListener = dataListener;
    }

    public void unregisterListener() {
        mDataListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (mDataListener != null) {
            final String action = intent.getAction();
            // Broadcasts with another action or no action return here, so the toast step below is
            // skipped for them as well.
            if (action == null || !action.equals(ACTION_DATA_RECEIVER)) {
                return;
            }
            boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
            // A missing id falls back to 0 and a missing success flag to false, so a broadcast
            // without the flag is reported as an error.
            int loaderId = intent.getIntExtra(EXTRA_ID, 0);
            String dataUri = intent.getStringExtra(DataService.KEY_DATA_URI);

            if (success) {
                mDataListener.onDataSuccess(loaderId, dataUri);
            } else {
                // On failure both error callbacks run in turn: first with the fixed string "500",
                // then with the loader id.
                mDataListener.onDataError("500", dataUri);
                mDataListener.onDataError(loaderId, dataUri);
            }
        }

        // This step runs even when no listener is registered.
        String extraToast = intent.getExtras().getString(EXTRA_TOAST);
        if (extraToast != null) {
            Toast.makeText(context, extraToast, Toast.LENGTH_SHORT).show();
        }
    }


}
