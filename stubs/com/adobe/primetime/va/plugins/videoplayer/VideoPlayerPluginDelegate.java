// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the delegate the VideoPlayerPlugin asks for the current player info.
package com.adobe.primetime.va.plugins.videoplayer;

public abstract class VideoPlayerPluginDelegate {
    public abstract VideoInfo getVideoInfo();

    public AdBreakInfo getAdBreakInfo() {
        return null;
    }

    public AdInfo getAdInfo() {
        return null;
    }

    public ChapterInfo getChapterInfo() {
        return null;
    }

    public QoSInfo getQoSInfo() {
        return null;
    }
}
