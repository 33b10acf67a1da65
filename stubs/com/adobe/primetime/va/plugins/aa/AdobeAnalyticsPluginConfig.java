// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): AdobeAnalyticsPluginConfig.
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginConfig {
    public String channel;
    public boolean debugLogging;
}
