/*
 * Holds fixed settings for heartbeat media tracking as public static String constants. These cover
 * the SDK and publisher values, the tracking server, the channel and OVP names, and a player name,
 * video id and video name. The class has no state or methods.
 */
package ca.cyletra.android.config;

/**
 * Analytic configuration constants
 */
public class AnalyticsConfig {

    // ==============================================================================
    // Adobe Heartbeat
    // ==============================================================================

    // See adobe analytics heartbeat Project docs for info on below properties.
    public static final String HEARTBEAT_SDK = "1.5.2";
    public static final String HEARTBEAT_PUBLISHER = "YOUR_ORG_ID@AdobeOrg";
    public static final String HEARTBEAT_TRACKING_SERVER = "http://tracking.example";
    public static final String HEARTBEAT_CHANNEL = "cbc-music-heartbeat";
    public static final String HEARTBEAT_OVP = "cbc-mpx";
    public static final String PLAYER_NAME = "cbc-video-heartbeat";
    public static final String VIDEO_ID = "click-baby";
    public static final String VIDEO_NAME = "click-baby";

}
