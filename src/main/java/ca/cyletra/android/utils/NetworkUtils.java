package ca.cyletra.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static ca.cyletra.android.utils.LogUtils.LOGI;

/**
 * Shared networking utilities.
 */
public class NetworkUtils {

    public static final String TAG = LogUtils.formatLogTag(NetworkUtils.class);

    /**
     * Default connection timeout in milliseconds
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    /**
     * Default read timeout in milliseconds.
     */
    public static final int DEFAULT_READ_TIMEOUT = 5000;

    /**
     * The currently set client, if one was set by the {@link #setOkHttpClient(OkHttpClient.Builder)}
     * method or created by default.
     */
    private static OkHttpClient sClient;

    /**
     * Determines whether the device is connected to a network or not.
     *
     * @param context The context to use when obtaining the {@link ConnectivityManager}.
     * @return True if the device is connected to a network, or false otherwise.
     */
    public static boolean isConnected(Context context) {
        // Checks only the currently active network.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Determines whether device is connected to a network of the specified connection type.
     *
     * @param context The context to use when obtaining the {@link ConnectivityManager}.
     * @param connectionType The type of connection to check. Can be one of {@link
     *                       ConnectivityManager#TYPE_WIMAX}, {@link ConnectivityManager#TYPE_MOBILE},
     *                       {@link ConnectivityManager#TYPE_MOBILE_DUN}, {@link
     *                       ConnectivityManager#TYPE_WIFI} or {@link ConnectivityManager#TYPE_ETHERNET}.
     * @return True if the device is connected to the specified network type, or false otherwise.
     */
    public static boolean isConnectionType(Context context, int connectionType) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the device has no network of that type, because getNetworkInfo gives
        // null.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(connectionType);
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Download and convert data from given url, as string.
     *
     * @param url The url to download data from.
     * @return The data from the url as a string.
     * @throws IOException If the request fails or the connection is lost.
     */
    public static String downloadString(String url) throws IOException {
        // The default client is created lazily unless setOkHttpClient ran first.
        if (sClient == null) {
            setDefaultClient();
        }
        LOGI(TAG, "request url: " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        // execute blocks, so this must not run on the main thread. Non-2xx codes do not throw;
        // their body is returned like any other. string() reads the whole body and closes it.
        Response response = sClient.newCall(request).execute();
        LOGI(TAG, "response code: " + response.code());
        return response.body().string();
    }

    /**
     * The caller owns the returned Response and must close it.
     */
    public static Response getResponse(Request request) throws IOException {
        if (sClient == null) {
            setDefaultClient();
        }
        LOGI(TAG, "request url: " + request.url().toString());
        Response response = sClient.newCall(request).execute();
        LOGI(TAG, "response code: " + response.code());
        return response;
    }

    /**
     * Sets the {@link OkHttpClient} client to be used for all the networking functionality of the
     * application.
     *
     * @param builder The builder used to create the client.
     */
    public static void setOkHttpClient(OkHttpClient.Builder builder) {
        // Affects only calls made after it; calls already running keep the old client.
        sClient = builder.build();
    }

    /**
     * Determines whether any OKHTTP client has been set at the application level.
     *
     * @return True if a client has been set, or false otherwise.
     */
    public static boolean isOkHttpClientSet() {
        return (sClient != null);
    }

    /**
     * Helper method to set the default client to be used on all requests.
     */
    private static void setDefaultClient() {
        // Gives 5 s to connect and 5 s between reads.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder
                .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        sClient = builder.build();
    }

}
