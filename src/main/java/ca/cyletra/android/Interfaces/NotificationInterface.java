/*
 * Contract for objects that can produce a text message for a notification.
 */
package ca.cyletra.android.Interfaces;

public interface NotificationInterface {
    String buildNotificationMessage();
}
