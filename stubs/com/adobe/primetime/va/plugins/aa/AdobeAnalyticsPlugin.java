// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the Adobe Analytics plugin. The metadata it is given is kept in Heartbeat.SENT.
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;

import java.util.Map;

public class AdobeAnalyticsPlugin implements IPlugin {
    private final AdobeAnalyticsPluginDelegate mDelegate;
    private AdobeAnalyticsPluginConfig mConfig;

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        mConfig = config;
    }

    public void setVideoMetadata(Map<String, String> metadata) {
        Heartbeat.SENT.add("videoMetadata channel=" + mConfig.channel + " " + metadata);
    }

    public void setChapterMetadata(Map<String, String> metadata) {
        Heartbeat.SENT.add("chapterMetadata channel=" + mConfig.channel + " " + metadata);
    }
}
