/*
 * Stores one page of a lineup. fetchLineupData sends DataService an intent carrying a neuro Uri, a
 * page number and a cache-flush flag. processUpdate reads those back and builds the lineups URL
 * for that page. It sends the request through OkHttp with an Authorization header and parses the
 * body with a lineup-item handler. The rows are then bulk-inserted under the lineup's contract
 * Uri, after a delete when flushing is on. The response body is closed in a finally block on every
 * path that gets a response.
 */
package ca.cyletra.android.data.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ca.cyletra.android.R;
import ca.cyletra.android.data.BaseFeedHandler;
import ca.cyletra.android.data.BaseHelper;
import ca.cyletra.android.data.DataService;
import ca.cyletra.android.data.contract.LineupContract;
import ca.cyletra.android.data.handler.NeuroHandler;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one page of a lineup with an Authorization header and stores its parsed items.
 */
public class NeuroHelper extends BaseHelper {

    public static final String BASE_URI = "neuro";
    public static final String KEY_PARAMS = "key_params";
    public static final String PATH_LINEUPS = "lineups";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(DataService.AUTHORITY_URI, BASE_URI);

    public static final Uri buildLineupUri(String lineupId) {
        return CONTENT_URI.buildUpon().appendPath(lineupId).build();
    }

    public static final String getLineupId(Uri data_uri) {
        // Index 1 is the lineup id appended by buildLineupUri when the authority Uri has no path.
        // Shorter Uris throw IndexOutOfBoundsException.
        return data_uri.getPathSegments().get(1);
    }

    private static final String TAG = LogUtils.formatLogTag(NeuroHelper.class);

    public NeuroHelper(Context context) {
        super(context);
    }

    @Override
    public boolean processUpdate(Uri uri, Bundle extras) throws IOException {
        boolean result = false;
        LogUtils.LOGI(TAG, "processUpdate(..) with uri: " + uri.toString() + " and extras: " + extras.toString());

        final BaseFeedHandler handler = new NeuroHandler.LineupItemHandler();

        // Defaults to true when absent. The short fetchLineupData overload passes true explicitly.
        boolean cacheFlush = extras.getBoolean("key_cache_flush", true);

        String lineupId = NeuroHelper.getLineupId(uri);
        // getInt returns 0 when the key is absent, so a request without a page asks for
        // pagenumber=0.
        int pageNum = extras.getInt("key_data_page");

        // Example: lineup "L1", page 2 gives base + "/lineups/L1?pagenumber=2".
        String contentUrl = mContext.getString(R.string.url_base_neuro) + "/" +
                PATH_LINEUPS + "/" + lineupId + "?" +
                "pagenumber=" + pageNum;

        LogUtils.LOGD(TAG, "ContentUrl: " + contentUrl);

        if (contentUrl == null) {
            result = false;
        }
        else {
            Response responseObj = null;
            try {
                // The header value comes from a string resource.
                final Headers customHeaders = new Headers.Builder()
                        .add("Authorization", mContext.getString(R.string.neuro_key))
                        .build();
                final Request request = new Request.Builder()
                        .url(contentUrl)
                        .headers(customHeaders)
                        .build();
                responseObj = NetworkUtils.getResponse(request);

                // Only HTTP 500 counts as a failure here. Any other code, such as 404, goes on to
                // have its body parsed.
                if (responseObj == null || responseObj.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    result = false;
                } else {
                    String jsonString = "";

                    if (responseObj.body() != null) {
                        // string() reads the whole body. When there is no body, parse receives the
                        // empty string instead.
                        jsonString = responseObj.body().string();
                    }
                    final ArrayList<ContentValues> list = handler.parse(jsonString, lineupId);
                    // Every parsed item of the page is stored. A null or empty list leaves the
                    // table untouched and returns false.
                    if (list != null && list.size() > 0) {
                        LogUtils.LOGV(TAG, "ContentValues = " + list.toString());
                        final Uri lineupUri = LineupContract.Lineup.buildLineupUri(lineupId);

                        final ContentResolver resolver = mContext.getContentResolver();

                        // Should we flush the cache for this lineup before storing the new?
                        if (cacheFlush) {
                            int rowsDeleted = resolver.delete(lineupUri, null, null);
                            LogUtils.LOGI(TAG, "Deleted " + rowsDeleted + " rows");
                        }

                        int rowsInserted = resolver.bulkInsert(lineupUri, list.toArray(new ContentValues[list.size()]));
                        LogUtils.LOGI(TAG, "Inserted " + rowsInserted + " rows");
                        result = true;
                    }
                }
            } catch (IOException|NullPointerException e) {
                e.printStackTrace();
            }
            finally {
                // Closing the body releases the underlying connection, whether the request
                // succeeded or failed.
                if (responseObj != null && responseObj.body() != null)
                    responseObj.body().close();
            }
        }

        return result;
    }

    /**
     * For paging, load page 1 with cacheFlush true, then later pages with false, so their rows are
     * added to the rows already stored.
     */
    public static void fetchLineupData(Context context, String lineupId, int pageNum, boolean cacheFlush) {
        final Intent svcIntent = new Intent(context, DataService.class);

        Bundle extras = new Bundle();
        extras.putString("key_data_uri", NeuroHelper.buildLineupUri(lineupId).toString());
        extras.putInt("key_data_page", pageNum);
        extras.putBoolean("key_cache_flush", cacheFlush);
        svcIntent.putExtras(extras);

        context.startService(svcIntent);
    }

    /**
     * Convenience form: first page, replacing whatever is stored for the lineup.
     */
    public static void fetchLineupData(Context context, String lineupId) {
        fetchLineupData(context, lineupId, 1, true);
    }

}
