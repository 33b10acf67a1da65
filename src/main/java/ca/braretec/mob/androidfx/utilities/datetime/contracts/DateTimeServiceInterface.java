/*
 * Declares formatting a date as readable text and converting a UTC date to local time.
 */
package ca.braretec.mob.androidfx.utilities.datetime.contracts;

import java.util.Date;

public interface DateTimeServiceInterface {

    String makeDatePretty(Date pDate);
    Date convertUTCToLocal(Date pDate);
}
