package ca.cyletra.android.analytics;

import com.adobe.primetime.va.HeartbeatDelegate;

/**
 * Delegate of the video Heartbeat; the base class's defaults are kept.
 */
public class AnalyticsHearbeatDelegate extends HeartbeatDelegate {
}
