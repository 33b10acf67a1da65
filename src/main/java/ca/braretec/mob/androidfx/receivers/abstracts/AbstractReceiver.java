/*
 * Base for broadcast receivers that are also service providers; the two-argument log forwards to
 * the abstract three-argument one with a null exception.
 */
package ca.braretec.mob.androidfx.receivers.abstracts;

import android.content.BroadcastReceiver;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceProvider;
import ca.braretec.mob.fx.utilities.log.LogEventType;

public abstract class AbstractReceiver extends BroadcastReceiver implements ServiceProvider
{
    protected void log(LogEventType logLevel, String format)
    {
        log(logLevel, format, null);
    }

    protected abstract void log(LogEventType logLevel, String format, Exception exception);
}
