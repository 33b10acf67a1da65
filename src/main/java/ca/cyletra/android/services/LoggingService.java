/*
 * Posts one playback-log record per intent to the dj module's /playbacklog endpoint. Four string
 * extras are read and concatenated into a JSON body. The response is read only so it can be
 * logged, failures are logged and dropped, and the response body is closed in finally.
 */
package ca.cyletra.android.services;

import android.app.IntentService;
import android.content.Intent;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoggingService extends IntentService {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SOURCE_ID = "source_id";
    public static final String EXTRA_TRACK_ID = "track_id";
    public static final String EXTRA_WEBRADIO_ID = "webradio_id";

    private static final String TAG = LoggingService.class.getName();

    public LoggingService() {
        super(LoggingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userId= intent.getStringExtra(EXTRA_USER_ID);
        String trackId= intent.getStringExtra(EXTRA_TRACK_ID);
        String sourceId = intent.getStringExtra(EXTRA_SOURCE_ID);
        String webradioId= intent.getStringExtra(EXTRA_WEBRADIO_ID);

        Response djResponse = null;

        try {
            String djUrl = getString(R.string.url_base_dj_module) + "/playbacklog";

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // A new client is created for each logged playback.
            OkHttpClient client = new OkHttpClient();
            // Only userId is quoted; the other three values are inserted bare, so they must be
            // numeric text. For example, "u1", "42", "3" and "7" give
            // {"userId":"u1","trackId":42,"sourceId":3,"webRadioId":7}. A missing extra is
            // concatenated as the text null.
            String json = "{\"userId\":\"" + userId + "\"," + "\"trackId\":" + trackId + "," + "\"sourceId\":" + sourceId + "," + "\"webRadioId\":" + webradioId + "}";
            LogUtils.LOGD(TAG, "Logging | Logging this track " + json);
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                                         .url(djUrl)
                                         .post(body)
                                         .build();

            // execute() blocks, which is acceptable here because onHandleIntent runs on the
            // IntentService worker thread.
            djResponse = client.newCall(request).execute();
            String responseOutput = djResponse.body().string();

            LogUtils.LOGD(TAG, responseOutput);

        } catch (Exception ex) {
            LogUtils.LOGD(TAG, ex.getMessage());
        } finally {
            // Closes the body even when reading it threw, so the connection is released on every
            // exit from the try.
            if (djResponse != null && djResponse.body() != null) {
                djResponse.body().close();
            }
        }
    }
}
