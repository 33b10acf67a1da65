/*
 * Base for Android services that are also service providers; log without an exception delegates to
 * the abstract overload, passing null for it.
 */
package ca.braretec.mob.androidfx.services.abstracts;

import android.app.Service;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceProvider;
import ca.braretec.mob.fx.utilities.log.LogEventType;

public abstract class AbstractAndroidService extends Service implements ServiceProvider
{
    protected void log(LogEventType level, String format)
    {
        log(level, format, null);
    }

    protected abstract void log(LogEventType level, String format, Exception exception);
}
