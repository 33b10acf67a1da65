package ca.braretec.mob.androidfx.utilities.datetime.implementations;

import ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface;
import ca.braretec.mob.fx.application.services.AbstractService;
import ca.braretec.mob.fx.errors.AbstractException;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Utility to work with date time
 */
public class DateTimeService extends AbstractService implements DateTimeServiceInterface{

    private final PrettyTime mPrettyTime;

    /**
     * Use pretty time library called PrettyTime
     * @param pLocale - the locale used to format dates
     */
    public DateTimeService(final Locale pLocale){

        mPrettyTime = new PrettyTime(pLocale);
    }
    @Override
    protected void loadConfig() throws AbstractException {

    }

    /**
     * Adds the default zone's offset at that instant, so the result shows local wall-clock time
     * when read as UTC. For example, at UTC-5, 15:00 UTC becomes 10:00. The offset is taken for
     * the instant itself, so daylight saving at that date is applied.
     */
    public Date convertUTCToLocal(final Date pDate){

        final long utcTimeInMillis = pDate.getTime() ;
        TimeZone tz = TimeZone.getDefault();
        // simulate local time
        return new Date(utcTimeInMillis + tz.getOffset(utcTimeInMillis));
    }

    /**
     * Convert date to more easy to read
     * Ex : a few minute ago, in 5 minutes, etc
     * @param pDate - the date to format
     * @return - the formatted date
     */
    public String makeDatePretty(final Date pDate){

        // Wording is relative to the current time when this is called, in the locale given to the
        // constructor.
        return mPrettyTime.format(pDate);
    }
}
