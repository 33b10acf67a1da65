// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the chapter (here: track) info a VideoPlayerPluginDelegate gives.
package com.adobe.primetime.va.plugins.videoplayer;

public class ChapterInfo {
    public double length;

    @Override
    public String toString() {
        return "chapter{length=" + length + "}";
    }
}
