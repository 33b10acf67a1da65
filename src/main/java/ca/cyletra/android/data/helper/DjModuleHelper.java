/*
 * Refreshes the stored playlists of one web radio. processUpdate first needs a user id: it uses
 * the static sUserId, else the id saved in preferences, else one downloaded from the uid endpoint
 * and saved. It then downloads the playlists JSON for the web radio id read from the request Uri
 * and parses it with a playlist handler. The rows are written through the content resolver, with
 * the old rows deleted first unless the extras turn that off. fetchPlaylistData builds the
 * djmodule Uri that getWebRadioId later reads, and sends it to DataService in an intent.
 */
package ca.cyletra.android.data.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import ca.cyletra.android.R;
import ca.cyletra.android.data.BaseFeedHandler;
import ca.cyletra.android.data.BaseHelper;
import ca.cyletra.android.data.DataService;
import ca.cyletra.android.data.contract.PlaylistContract;
import ca.cyletra.android.data.handler.DjModuleHandler;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

public class DjModuleHelper extends BaseHelper {

    public static final String BASE_URI = "djmodule";
    public static final String PATH_UID = "uid";
    public static final String PATH_PLAYLISTS = "playlists";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(DataService.AUTHORITY_URI, BASE_URI);

    /**
     * Appends the id as one more path segment, for example CONTENT_URI plus "42".
     */
    public static final Uri buildPlaylistUri(String id) {
        return CONTENT_URI.buildUpon().appendPath(id).build();
    }

    public static final String getWebRadioId(Uri data_uri) {
        // Index 1 is the segment after "djmodule" when the authority Uri has no path of its own; a
        // Uri with fewer than two segments throws IndexOutOfBoundsException.
        return data_uri.getPathSegments().get(1);
    }

    private static final String TAG = LogUtils.formatLogTag(DjModuleHelper.class);

    private static final String PREF_DJ_MODULE_UID = "pref_dj_module_uid";

    /**
     * Static and shared by every instance. Once it is non-null, processUpdate no longer touches
     * preferences or the uid endpoint.
     */
    public static String sUserId = null;

    public DjModuleHelper(Context context) {
        super(context);
    }

    @Override
    public boolean processUpdate(Uri uri, Bundle extras) throws IOException {
        boolean success = false;
        // Short-circuit: setUserId only runs while sUserId is null, and when it fails no playlist
        // request is made.
        if (sUserId == null && !setUserId()) {
            LogUtils.LOGE(TAG, "retrieval of uid was not successful");
            success = false;
        }
        else {
            LogUtils.LOGI(TAG, "uid = " + sUserId);
            // figure out the URL
            LogUtils.LOGI(TAG, "processUpdate(..) with uri: " + uri.toString() + " and extras: " + extras.toString());

            final BaseFeedHandler handler = new DjModuleHandler.PlaylistHandler();

            // Defaults to true. fetchPlaylistData never sets this key, so its requests always
            // replace the old rows.
            boolean cacheFlush = extras.getBoolean("key_cache_flush", true);

            String webradio_id = DjModuleHelper.getWebRadioId(uri);

            // Example: base + "/playlists/42?userId=abc&platformId=" + platform id. The parts are
            // joined as they are.
            String contentUrl = mContext.getString(R.string.url_base_dj_module) + "/" +
                                PATH_PLAYLISTS + "/" + webradio_id + "?" + "userId=" + sUserId + "&" +
                                "platformId=" + mContext.getString(R.string.config_platform_id);


            try {
                final String jsonString = NetworkUtils.downloadString(contentUrl);
                // A null download or a null parse result leaves success false and the stored rows
                // unchanged.
                if (jsonString != null) {
                    final ArrayList<ContentValues> valueList = handler.parse(jsonString, webradio_id);
                    if (valueList != null) {
                        LogUtils.LOGV(TAG, "ContentValues = " + valueList.toString());
                        final Uri playlistUri = PlaylistContract.Playlist.buildPlaylistUri(webradio_id);

                        final ContentResolver resolver = mContext.getContentResolver();

                        // Should we flush the cache for all playlists/shows before storing the new?
                        if (cacheFlush) {
                            // The delete comes before bulkInsert so the new rows replace the old
                            // ones. With flushing off, the new rows are added next to the existing
                            // ones.
                            int rowsDeleted = resolver.delete(playlistUri, null, null);
                            LogUtils.LOGI(TAG, "Deleted " + rowsDeleted + " rows");
                        }

                        int rowsInserted = resolver.bulkInsert(playlistUri, valueList.toArray(new ContentValues[valueList.size()]));
                        LogUtils.LOGI(TAG, "Inserted " + rowsInserted + " rows");
                        success = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Lookup order: saved preference first, then download. A saved id returns true without any
     * network call. A null or empty download returns false and stores nothing. The surrounding
     * double quotes are stripped from a downloaded id, so "\"abc\"" becomes abc, before it is
     * cached and committed under a preference file named by TAG.
     */
    private boolean setUserId() {
        boolean success = true;
        final SharedPreferences pref = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String uid = pref.getString(PREF_DJ_MODULE_UID, null);
        if (uid == null) {
            String uidUrl = mContext.getString(R.string.url_base_dj_module) + "/" +
                            PATH_UID;

            // request a new one, and store it in Shared Prefs
            try {
                uid = NetworkUtils.downloadString(uidUrl);
                if (uid != null && !uid.equals("")) {
                    // replace the double-quotes
                    uid = uid.replace("\"","");
                    sUserId = uid;
                    pref.edit().putString(PREF_DJ_MODULE_UID, uid).commit();
                }
                else {
                    success = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        else {
            sUserId = uid;
        }
        return success;
    }

    /**
     * Only the data Uri is put in the extras, so processUpdate falls back to its defaults for the
     * other keys.
     */
    public static void fetchPlaylistData(Context context, String webradio_id) {
        final Intent svcIntent = new Intent(context, DataService.class);

        Bundle extras = new Bundle();
        extras.putString("key_data_uri", DjModuleHelper.buildPlaylistUri(webradio_id).toString());
        svcIntent.putExtras(extras);

        context.startService(svcIntent);
    }

    public static void getLocalData(Context context) {

    }

}
