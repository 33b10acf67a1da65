/*
 * Entry point for Lotame audience tracking. It reads labels, a client id and an enable flag from
 * resources, then opens one CrowdControl session and shares it with the live-radio and web-radio
 * trackers. Each public track method does nothing unless tracking is enabled and the session
 * reports itself initialized. Otherwise it adds behaviour values and sends them with bcpAsync.
 */
package ca.cyletra.android.analytics.lotame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ca.cyletra.android.R;
import ca.cyletra.android.models.AbstractPlaylist;

import com.lotame.android.CrowdControl;

public class LotameTracker {
    public static final String TAG = LotameTracker.class.getName();
    private boolean isEnabled = false;
    private final static String VALUE_DELIMITER = " : ";
    final static String BEHAVIOUR_ACTION = "act";
    final static String BEHAVIOUR_INTERACTION = "int";

    /**
     * Static so the sub-trackers can copy it; every LotameTracker construction overwrites it.
     */
    static String APP_NAME;
    private String TOTAL_APP_TRAFFIC;
    private String CAST_CONNECTED;
    private String CAST_DISCONNECTED;

    private CrowdControl ccHttp;
    private LotameWebradioTracker mLotameWebradioTracker;
    private LotameLiveradioTracker mLotameLiveradioTracker;

    public LotameTracker(Context context) {
        // Runs before the enable flag is read, so a client id that is not a decimal integer throws
        // NumberFormatException even when tracking is disabled.
        int clientId = Integer.parseInt(context.getString(R.string.lotame_client_id));

        APP_NAME = context.getString(R.string.lotame_app_name);
        TOTAL_APP_TRAFFIC = context.getString(R.string.lotame_total_app_trafic);
        CAST_CONNECTED = context.getString(R.string.lotame_cast_connected);
        CAST_DISCONNECTED = context.getString(R.string.lotame_cast_disconnected);
        isEnabled = context.getResources().getBoolean(R.bool.LOTAME_ENABLED);
        // When disabled, ccHttp and both sub-trackers stay null, and isInitialized keeps every
        // track method from touching them.
        if (isEnabled) {
            ccHttp = new CrowdControl(context, clientId);
            ccHttp.startSession();
            mLotameLiveradioTracker = new LotameLiveradioTracker(context, ccHttp);
            mLotameWebradioTracker = new LotameWebradioTracker(context, ccHttp);
        }
    }

    public void trackTraffic() {
        if (isInitialized()) {
            String value = buildValue(APP_NAME, TOTAL_APP_TRAFFIC);
            ccHttp.add(BEHAVIOUR_INTERACTION, value);
            ccHttp.bcpAsync();
        }
    }

    public void trackPlay(AbstractPlaylist playlist) {
        if (isInitialized() && playlist != null) {
            LotameMediaTracker mediaTracker = mLotameWebradioTracker;
            // Playlists with live playable items go to the live tracker; all others go to the
            // web-radio tracker, which casts them to AudioOnDemandPlaylist.
            if(playlist.hasLivePlayableItems()){
                mediaTracker = mLotameLiveradioTracker;
            }
            mediaTracker.trackPlay(playlist);
        }
    }

    public void trackCastConnected() {
        if (isInitialized()) {
            String value = buildValue(APP_NAME, CAST_CONNECTED);
            ccHttp.add(BEHAVIOUR_ACTION, value);
            ccHttp.bcpAsync();
        }
    }

    public void trackCastDisconnected() {
        if (isInitialized()) {
            String value = buildValue(APP_NAME, CAST_DISCONNECTED);
            ccHttp.add(BEHAVIOUR_ACTION, value);
            ccHttp.bcpAsync();
        }
    }

    /**
     * Joins every argument with " : ", so buildValue("A", "B", "C") returns "A : B : C", and logs
     * the result at debug level.
     */
    static String buildValue(String... values) {
        String value = TextUtils.join(VALUE_DELIMITER, values);
        Log.d(TAG, value);
        return value;
    }

    private boolean isInitialized() {
        // The session's own isInitialized check is needed as well, because ccHttp exists as soon
        // as tracking is enabled.
        return isEnabled && ccHttp != null && ccHttp.isInitialized();

    }
}
