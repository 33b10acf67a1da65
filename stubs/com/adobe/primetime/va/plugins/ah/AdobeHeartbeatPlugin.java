// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the plugin that would send heartbeats to the tracking server (nothing is sent).
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.core.plugin.IPlugin;

public class AdobeHeartbeatPlugin implements IPlugin {
    private final AdobeHeartbeatPluginDelegate mDelegate;
    private AdobeHeartbeatPluginConfig mConfig;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        mConfig = config;
    }
}
