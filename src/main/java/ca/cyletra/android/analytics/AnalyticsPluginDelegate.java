package ca.cyletra.android.analytics;

import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate;

/**
 * Delegate of the Adobe Analytics heartbeat plugin; the base class's defaults are kept.
 */
public class AnalyticsPluginDelegate extends AdobeAnalyticsPluginDelegate {
}
