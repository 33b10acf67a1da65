/*
 * Collects the string keys under which app details and stream content details are written into
 * analytics metadata, as public static String constants with no behaviour.
 */
package ca.cyletra.android.config;

/**
 * Analytic metadata keys
 */
public class AnalyticsMetadataKeys {

    // Adobe app details
    public static final String APP_NAME = "appname";
    /**
     * App keys are short lowercase words, while the content keys below all carry the audiovideo.
     * prefix. Editing a value changes the key written wherever the constant is used.
     */
    public static final String APP_VERSION = "appversion";
    public static final String APP_OS = "android";
    public static final String APP_OS_VERSION = "osversion";
    public static final String APP_NATIVE = "webornative";
    // Adobe content details
    public static final String STREAM_TYPE = "audiovideo.streamtype";
    public static final String STREAM_CONTENT_TITLE = "audiovideo.title";
    public static final String STREAM_CONTENT_ALBUM = "audiovideo.album";
    public static final String STREAM_CONTENT_MEDIA_TYPE = "audiovideo.mediatype";
    public static final String STREAM_CONTENT_SHOW = "audiovideo.show";
    public static final String STREAM_CONTENT_TYPE = "audiovideo.contenttype";
    public static final String STREAM_CONTENT_AREA = "audiovideo.contentarea";
    public static final String STREAM_CONTENT_STREAM_TITLE = "audiovideo.streamtitle";
    public static final String STREAM_CONTENT_GENRE = "audiovideo.genre";
    public static final String STREAM_CONTENT_ARTIST = "audiovideo.artist";
    public static final String STREAM_CONTENT_ID = "audiovideo.contentid";
    public static final String STREAM_CONTENT_DURATION = "audiovideo.duration";

}
