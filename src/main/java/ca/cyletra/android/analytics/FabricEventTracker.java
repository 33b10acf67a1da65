/*
 * Sends named custom events to Answers, each stamped with date, time, weekday and time-of-day
 * attributes taken from a DateTracker.
 */
package ca.cyletra.android.analytics;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

public class FabricEventTracker implements EventTracker {
    public static final String TAG = FabricEventTracker.class.getSimpleName();

    private DateTracker dateTracker;

    public FabricEventTracker(DateTracker dateTracker) {
        this.dateTracker = dateTracker;
    }

    @Override
    public void logEvent(String eventName) {

        // The checks run in order, and the first failure only logs an error and drops the event.
        // The order is: a null or empty name, a missing tracker, then uninitialized Fabric.
        if (eventName == null) {
            Log.e(TAG, "Event Name cannot be Null");
        } else if (eventName.equals("")) {
            Log.e(TAG, "Event Name cannot be Empty");
        } else if (dateTracker == null) {
            Log.e(TAG, "Date Tracker cannot be Null");
        } else if (!Fabric.isInitialized()) {
            Log.e(TAG, "Fabric must be Initialized");
        } else {

            // The date is refreshed right before sending, so the attributes describe the moment of
            // this event rather than an earlier one.
            dateTracker.initializeDate();

            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute("Date", dateTracker.getDate())
                    .putCustomAttribute("Time", dateTracker.getTime())
                    .putCustomAttribute("Day of the Week", dateTracker.getDayOfWeek())
                    .putCustomAttribute("Time of the Day", dateTracker.getTimeOfDay())
            );
        }
    }
}
