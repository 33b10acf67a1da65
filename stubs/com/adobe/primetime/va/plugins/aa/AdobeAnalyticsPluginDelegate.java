// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the delegate of the Adobe Analytics plugin (base of the app's own delegate).
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginDelegate {
}
