/*
 * Contract for capturing the current moment and reading its formatted date parts.
 */
package ca.cyletra.android.analytics;

public interface DateTracker {
    public void initializeDate();
    public String getDate();
    public String getTime();
    public String getDayOfWeek();
    public String getTimeOfDay();
}
