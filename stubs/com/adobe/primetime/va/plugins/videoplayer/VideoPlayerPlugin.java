// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the player plugin. Each tracked call, with the info its delegate
// gives at that moment, is kept in Heartbeat.SENT.
package com.adobe.primetime.va.plugins.videoplayer;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;

/**
 * The config kept by configure is never read, so its debugLogging turns on no logging, unlike the
 * library's plugin.
 */
public class VideoPlayerPlugin implements IPlugin {
    private final VideoPlayerPluginDelegate mDelegate;
    private VideoPlayerPluginConfig mConfig;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(VideoPlayerPluginConfig config) {
        mConfig = config;
    }

    public void trackVideoLoad() {
        track("trackVideoLoad");
    }

    public void trackVideoUnload() {
        track("trackVideoUnload");
    }

    public void trackSessionStart() {
        track("trackSessionStart");
    }

    public void trackPlay() {
        track("trackPlay");
    }

    public void trackPause() {
        track("trackPause");
    }

    public void trackChapterStart() {
        track("trackChapterStart");
    }

    public void trackChapterComplete() {
        track("trackChapterComplete");
    }

    public void trackComplete(ICallback callback) {
        track("trackComplete");
        if (callback != null) {
            callback.call(null);
        }
    }

    private void track(String call) {
        Heartbeat.SENT.add(call + " " + mDelegate.getVideoInfo() + " " + mDelegate.getChapterInfo());
    }
}
