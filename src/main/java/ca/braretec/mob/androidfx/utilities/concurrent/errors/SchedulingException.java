/*
 * Scheduler's error when it refuses work, such as an already cancelled runnable; each constructor
 * just passes its arguments to AndroidFxException.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.errors;

import ca.braretec.mob.androidfx.errors.AndroidFxException;

public class SchedulingException extends AndroidFxException
{
    public SchedulingException(Exception cause)
    {
        super(cause);
    }

    public SchedulingException(Exception cause, String format)
    {
        super(cause, format);
    }

    public SchedulingException(String message)
    {
        super(message);
    }
}
