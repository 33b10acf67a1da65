/*
 * Captures the current moment and splits it into date, hour, weekday and time-of-day strings for
 * analytics. initializeDate must run before the getters; until then they return null.
 */
package ca.cyletra.android.analytics;

import android.util.Log;

import ca.cyletra.android.utils.CommonFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BasicDateTracker implements DateTracker {
    public static final String TAG = BasicDateTracker.class.getSimpleName();
    Date timeNow;
    String date;
    String time;
    String dayOfWeek;
    String timeOfDay;

    String timeNowAsString;
    DateFormat dateFormat;
    SimpleDateFormat dayOfWeekFormat;

    public BasicDateTracker() {
        // The hyphen separates the month, day and year from the hour, so initializeDate can split
        // them. Text before the hyphen becomes the date, and text after it, such as "3 PM",
        // becomes the time.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy-h a");
        dayOfWeekFormat = new SimpleDateFormat("EE");
    }

    @Override
    public void initializeDate() {
        timeNow = Calendar.getInstance().getTime();
        timeNowAsString = dateFormat.format(timeNow);
        dayOfWeek = dayOfWeekFormat.format(timeNow);
        date = timeNowAsString.split("-")[0];
        time = timeNowAsString.split("-")[1];
        // The hour text, such as "3 PM", is what CommonFunctions.getTimeOfDay turns into a
        // time-of-day label.
        timeOfDay = CommonFunctions.getTimeOfDay(time);

        Log.d(TAG, "Date: " + date);
        Log.d(TAG, "Time: " + time);
        Log.d(TAG, "Day of the Week: " + dayOfWeek);
        Log.d(TAG, "Time of the Day: " + timeOfDay);
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public String getTimeOfDay() {
        return timeOfDay;
    }


}
