/*
 * Background IntentService that handles each update request on its worker thread. It reads the
 * data URI from the intent extras, matches it to a helper that performs the update, and reports
 * the outcome in a local broadcast. The broadcast carries the success flag, the data URI, and the
 * success or fail toast text taken from the same extras, and DataReceiver reads these keys.
 * Requests are matched by this authority and a single path segment under neuro or djmodule.
 */
package ca.cyletra.android.data;

import static ca.cyletra.android.utils.LogUtils.LOGE;
import static ca.cyletra.android.utils.LogUtils.LOGI;

import android.app.IntentService;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.data.helper.NeuroHelper;
import ca.cyletra.android.utils.LogUtils;

import java.io.IOException;

public class DataService extends IntentService {

    private static final String TAG = LogUtils.formatLogTag(DataService.class);

    //uri matchers
    private static final int NEURO = 10;
    private static final int DJ_MODULE = 20;

    public static final String AUTHORITY = "ca.cyletra.android.data.service.data";
    public static final Uri AUTHORITY_URI = Uri.parse("data://"+ AUTHORITY);

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The * wildcard matches exactly one path segment, so the path neuro/abc matches NEURO but
        // neuro/abc/def does not match.
        sUriMatcher.addURI(AUTHORITY, "neuro/*", NEURO);
        sUriMatcher.addURI(AUTHORITY, "djmodule/*", DJ_MODULE);
    }

    public static final String KEY_DATA_URI = "key_data_uri";
    public static final String KEY_DATA_PAGE = "key_data_page";
    public static final String KEY_TOAST_SUCCESS = "key_toast_success";
    public static final String KEY_TOAST_FAIL = "key_toast_fail";
    public static final String KEY_CACHE_FLUSH = "key_cache_flush";

    public DataService() {
        super(DataService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // extras
        Bundle extras = intent.getExtras();

        // process
        boolean success = processPendingUpdate(extras);

        LOGI(TAG, "onHandleIntent(...) success=" + success + "|| extras=" + extras.toString());

        // No EXTRA_ID is added here, so DataReceiver falls back to its default loader id of 0.
        Intent broadcast = new Intent(DataReceiver.ACTION_DATA_RECEIVER);

        broadcast.putExtra(DataReceiver.EXTRA_SUCCESS, success);
        String toast = null;
        if (success) {
            toast = extras.getString(KEY_TOAST_SUCCESS);
        } else {
            toast = extras.getString(KEY_TOAST_FAIL);
        }
        if (toast != null) {
            broadcast.putExtra(DataReceiver.EXTRA_TOAST, toast);
        }

        // send load results
        broadcast.putExtra(KEY_DATA_URI, extras.getString(KEY_DATA_URI));

        // Because this goes through LocalBroadcastManager, only receivers registered with the same
        // local manager in this process receive it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Returns false when the helper reports failure or throws IOException. A URI that matches no
     * pattern makes routeUpdate throw instead of returning.
     */
    protected boolean processPendingUpdate(Bundle extras) {
        LOGI(TAG, "processPendingUpdate(...)");

        boolean success = false;

        /* route based on uri from loader extras */
        Uri uri = Uri.parse(extras.getString(KEY_DATA_URI));

        /* route uri to helper */
        BaseHelper helper = routeUpdate(uri);

        /* process update */
        if (helper != null) {
            try {
                success = helper.processUpdate(uri, extras);
            } catch (IOException e) {
                // The exception is printed and success stays false, so the broadcast reports
                // failure.
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Builds a new helper for each request, using the application context and chosen by the
     * matcher code.
     */
    private BaseHelper routeUpdate(Uri uri) {
        // handle the uri
        final int match = sUriMatcher.match(uri);
        BaseHelper helper;
        switch (match) {
            case NEURO: {
                helper = new NeuroHelper(getApplicationContext());
                break;
            }
            case DJ_MODULE: {
                helper = new DjModuleHelper(getApplicationContext());
                break;
            }
            default: {
                // Any URI outside the two registered patterns ends here, including one with a
                // different authority.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return helper;
    }

    @Override
    public void onDestroy() {
        LOGE(TAG, "onDestroy dataservice");
        super.onDestroy();
    }


}
