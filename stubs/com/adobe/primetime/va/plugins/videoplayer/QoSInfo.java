// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): QoSInfo (a type only: the app tracks no ads or QoS).
package com.adobe.primetime.va.plugins.videoplayer;

public class QoSInfo {
}
