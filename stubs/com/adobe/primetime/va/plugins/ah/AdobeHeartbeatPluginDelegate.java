// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the delegate of the Adobe heartbeat plugin.
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginDelegate {
}
