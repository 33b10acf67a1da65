/*
 * Reports a page view to Adobe Mobile Analytics. It combines fixed app descriptors from string
 * resources with the app and OS versions and with values carried in a Bundle.
 */
package ca.cyletra.android.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import ca.cyletra.android.R;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

public class OmnitureAnalyticsTracker {

    public static final String KEY_STATE_NAME = "key_state_name";
    public static final String KEY_SUBSECTION_1 = "key_subsection_1";
    private static final String TAG = "OmnitureAnalytics";

    /**
     * The caller puts the page name under KEY_STATE_NAME and the subsection under
     * KEY_SUBSECTION_1. Either one, if missing, becomes an empty string, and bundle must not be
     * null.
     */
    public static void trackState(Context ctx, Bundle bundle) {
        String version = "";
        // If the package lookup fails, the stack trace is printed and the app version is sent as
        // an empty string.
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String osversion = Build.VERSION.RELEASE;
        // Both the context-data keys and most of the values come from string resources, so
        // renaming a key there changes what the analytics service receives.
        Map<String, Object> contextData = new HashMap<String, Object>();
        contextData.put(ctx.getResources().getString(R.string.key_analytics_webornative),
                ctx.getResources().getString(R.string.analytics_webornative));
        contextData.put(ctx.getResources().getString(R.string.key_analytics_os),
                ctx.getResources().getString(R.string.analytics_os));
        contextData.put(ctx.getResources().getString(R.string.key_analytics_contentarea),
                ctx.getResources().getString(R.string.analytics_app_content_area));
        contextData.put(ctx.getResources().getString(R.string.key_analytics_contenttype),
                ctx.getResources().getString(R.string.analytics_contenttype_page));
        contextData.put(ctx.getResources().getString(R.string.key_analytics_appname),
                ctx.getResources().getString(R.string.analytics_app_name));
        contextData.put(ctx.getResources().getString(R.string.key_analytics_osversion), osversion);
        contextData.put(ctx.getResources().getString(R.string.key_analytics_appversion), version);
        contextData.put(
                ctx.getResources().getString(R.string.key_analytics_subsection1),
                bundle.getString(KEY_SUBSECTION_1, ""));

        // Use Adobe SDK to track Page
        Analytics.trackState(bundle.getString(KEY_STATE_NAME, ""), contextData);
    }
}
