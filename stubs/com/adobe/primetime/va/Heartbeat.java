// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the heartbeat that would send what its plugins track.
// Nothing is sent: every tracked call is kept in SENT, so that a run can see it.
package com.adobe.primetime.va;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Heartbeat {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private final HeartbeatDelegate mDelegate;
    private final List<IPlugin> mPlugins;

    public Heartbeat(HeartbeatDelegate delegate, List<IPlugin> plugins) {
        mDelegate = delegate;
        mPlugins = plugins;
    }

    public void destroy() {
        SENT.add("destroy");
        mPlugins.clear();
    }
}
