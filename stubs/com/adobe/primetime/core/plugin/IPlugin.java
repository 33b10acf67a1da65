// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the plugin type handed to the Heartbeat.
package com.adobe.primetime.core.plugin;

public interface IPlugin {
}
