// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the video (here: audio playlist) info a VideoPlayerPluginDelegate gives.
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoInfo {
    public String playerName;
    public String id;
    public String name;
    public String streamType;
    public double playhead;

    @Override
    public String toString() {
        return "video{playerName=" + playerName + ", id=" + id + ", name=" + name + ", streamType=" + streamType
                + ", playhead=" + playhead + "}";
    }
}
