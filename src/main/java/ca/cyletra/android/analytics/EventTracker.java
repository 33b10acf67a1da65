/*
 * Contract for recording a named analytics event.
 */
package ca.cyletra.android.analytics;

public interface EventTracker {
    public void logEvent(String eventName);
}
