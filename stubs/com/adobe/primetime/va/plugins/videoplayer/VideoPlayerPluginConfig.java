// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): VideoPlayerPluginConfig.
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoPlayerPluginConfig {
    public boolean debugLogging;
}
