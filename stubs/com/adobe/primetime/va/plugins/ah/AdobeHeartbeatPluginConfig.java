// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): AdobeHeartbeatPluginConfig (tracking server and publisher).
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginConfig {
    public final String trackingServer;
    public final String publisher;
    public String ovp;
    public String sdk;
    public boolean debugLogging;

    public AdobeHeartbeatPluginConfig(String trackingServer, String publisher) {
        this.trackingServer = trackingServer;
        this.publisher = publisher;
    }
}
