/*
 * Decides whether the device appears to be in Canada by downloading a geo-IP script and
 * broadcasting a boolean. A regex looks for the geoip_country_code function, and the flag is true
 * only when that function's text contains return "CA";. A response without the function gives
 * false, while any exception, such as a failed download, broadcasts true.
 */
package ca.cyletra.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoIpService extends IntentService {

    public static final String EXTRA_IS_CANADA = "geo_is_canada";

    private static final String TAG = GeoIpService.class.getName();

    public GeoIpService() {
        super(GeoIpService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.LOGD(TAG, "handle geoservice intent");
        Intent receiverIntent = new Intent();
        receiverIntent.setAction("ca.cyletra.GEOIP.RECEIVER");

        try {
            String urlString = getString(R.string.url_base_geoip);
            String responseOutput =  NetworkUtils.downloadString(urlString);

            // Without DOTALL, "." does not match line breaks, so the function must appear on a
            // single line to be found.
            Pattern pattern = Pattern.compile("(function geoip_country_code.*\\{.*return.*\\\".*\\\"\\;.*\\})");
            Matcher matcher = pattern.matcher(responseOutput);

            boolean output;
            if (matcher.find()) {
                // For example, {return "CA";} yields true, while the same function returning "US"
                // yields false.
                output = matcher.group(1).contains("return \"CA\";");
                receiverIntent.putExtra(EXTRA_IS_CANADA, output);
            } else {
                LogUtils.LOGD(TAG, "nothing was found");
                receiverIntent.putExtra(EXTRA_IS_CANADA, false);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);

        } catch (Exception ex) {
            LogUtils.LOGE(TAG, ex.getMessage());
            // On error the device is treated as being in Canada.
            receiverIntent.putExtra(EXTRA_IS_CANADA, true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);
        }
    }
}
