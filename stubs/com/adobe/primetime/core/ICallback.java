// Stand-in for Adobe Primetime video heartbeat (VHL 1.5): the callback a plugin calls when a call is done.
package com.adobe.primetime.core;

public interface ICallback {
    Object call(Object arg);
}
