/*
 * Supplies the Adobe player plugin with video and chapter info drawn from a CbcAnalyticsAdapter.
 * Ad, ad-break and QoS info use the base delegate's own implementations.
 */
package ca.cyletra.android.analytics;

import ca.cyletra.android.utils.LogUtils;

import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;

/**
 * a default implementation for VideoPlayerPlugin delegate
 */
public class PluginDelegate extends VideoPlayerPluginDelegate {

    private static final String TAG = PluginDelegate.class.getName();

    private CbcAnalyticsAdapter mAdapter;

    /**
     * The constructor is package-private, so only classes in this package, such as
     * AnalyticsProvider, can create a delegate.
     */
    PluginDelegate(CbcAnalyticsAdapter analyticsAdapter) {
        mAdapter = analyticsAdapter;
    }

    @Override
    public VideoInfo getVideoInfo() {
        VideoInfo videoInfo = null;
        // Any exception from the adapter, for example when no playlist has been set yet, is
        // logged, and null is returned to the plugin instead of the exception propagating.
        try {
            videoInfo = mAdapter.getVideoInfo();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return videoInfo;
    }

    @Override
    public AdBreakInfo getAdBreakInfo() {
        return super.getAdBreakInfo();
    }

    @Override
    public AdInfo getAdInfo() {
        return super.getAdInfo();
    }

    @Override
    public ChapterInfo getChapterInfo() {
        ChapterInfo chapterInfo = null;
        // Works like getVideoInfo: a failure becomes a logged error and a null ChapterInfo.
        try {
            chapterInfo = mAdapter.getChapterInfo();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return chapterInfo;
    }

    @Override
    public QoSInfo getQoSInfo() {
        return super.getQoSInfo();
    }

}
