/*
 * Adds a main-thread test to the shared helpers by comparing the current thread with the main
 * looper's thread.
 */
package ca.braretec.mob.androidfx.utilities.concurrent;

import android.os.Looper;

public class ConcurrentHelpers extends ca.braretec.mob.fx.helpers.ConcurrentHelpers
{
    public static boolean isMainThread()
    {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();

        return mainThread == currentThread;
    }
}
