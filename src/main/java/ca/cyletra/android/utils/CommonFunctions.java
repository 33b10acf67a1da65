/*
 * Turns cast states, clock hours and colon-separated durations into readable text.
 */
package ca.cyletra.android.utils;

import android.util.Log;

import com.google.android.gms.cast.framework.CastState;

public class CommonFunctions {
    public static final String TAG = CommonFunctions.class.getSimpleName();

    /**
     * Any value other than the four states listed returns the text "null", not a null reference.
     */
    public static String getCastStateString(int castState) {
        String castStateString = "null";

        switch(castState) {
            case CastState.NO_DEVICES_AVAILABLE: {
                castStateString = "No Cast Devices Available.";
                break;
            }
            case CastState.NOT_CONNECTED: {
                castStateString = "Cast Devices Available. Not Connected.";
                break;
            }
            case CastState.CONNECTING: {
                castStateString = "Connecting to Cast Device.";
                break;
            }
            case CastState.CONNECTED: {
                castStateString = "Connected to Cast Device";
                break;
            }
        }
        return castStateString;
    }

    /**
     * Expects "<hour> <AM|PM>", as in "7 PM"; text without a space throws
     * ArrayIndexOutOfBoundsException, and a non-numeric hour throws NumberFormatException.
     */
    public static String getTimeOfDay(String time){
        String timeOfDay = "null";
        String hour = time.split(" ")[0];
        Log.d(TAG, "Hour: " + hour);
        String amPm = time.split(" ")[1];
        Log.d(TAG, "Begin Am or Pm: " + amPm);

        if (amPm.equals("AM")){
            amPm = "am";
        }else if(amPm.equals("PM")){
            amPm = "pm";
        }

        Log.d(TAG, "End Am or Pm: " + amPm);
        int hourAsInt = Integer.parseInt(hour);

        // The checks run in order and later matches overwrite earlier ones, so a boundary hour
        // falls in the later band: 6 AM gives Morning, 4 PM Evening and 8 PM Night, while 12 AM
        // gives Early Morning and 12 PM Afternoon. An hour outside 1 to 12, or any other suffix,
        // leaves "null".
        if (amPm.equals("am")){
            if ((hourAsInt >= 1 && hourAsInt <= 6) || (hourAsInt == 12)){
                timeOfDay = "Early Morning (12 AM to 6 AM)";
            }
            if (hourAsInt >= 6 && hourAsInt <= 11){
                timeOfDay = "Morning (6 AM to 11 AM)";
            }
        } else if(amPm.equals("pm")){
            if ((hourAsInt >= 1 && hourAsInt <= 4) || (hourAsInt == 12)){
                timeOfDay = "Afternoon (12 PM to 4 PM)";
            }
            if (hourAsInt >= 4 && hourAsInt <= 8){
                timeOfDay = "Evening (4 PM to 8 PM)";
            }
            if (hourAsInt >= 8 && hourAsInt <= 11){
                timeOfDay = "Night (8 PM to 11 PM)";
            }
        }

        Log.d(TAG, "Time of Day: " + timeOfDay);

        return timeOfDay;
    }

    /**
     * Reads "h:m:s", "m:s" or "s" into words, so "01:05:00" gives "1 hour, 5 minutes" and "05:30"
     * gives "5 minutes, 30 seconds"; empty text or more than three parts gives "".
     */
    public static String getReadOutTime(String time) {
        String readOutTime = "";
        String[] timeUnits = {"hour", "minute", "second"};
        String[] times = time.split(":");

        if((time.isEmpty()) || (times.length > timeUnits.length))
        {
            return readOutTime;
        }

        for(int i = 0; i < times.length; i++)
        {
            String value = times[i];
            // Parts line up with the end of the unit list, so two parts map to minute and second.
            String timeUnit = timeUnits[timeUnits.length - times.length + i];

            // Drops only one leading zero, so "00" becomes "0" and that part is skipped below.
            if(value.charAt(0) == '0')
            {
                value = value.substring(1);
            }

            if(!value.equals("0")) {

                if (!value.equals("1")) {
                    timeUnit += "s";
                }
                if (!readOutTime.isEmpty()) {
                    readOutTime += ", ";
                }

                readOutTime += value + " " + timeUnit;
            }
        }

        return readOutTime;
    }


}
