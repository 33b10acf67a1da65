// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the delegate the app gives the Heartbeat (base of its own delegate).
package com.adobe.primetime.va;

public class HeartbeatDelegate {
}
