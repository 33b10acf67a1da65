/*
 * Declares one shared string constant whose value is show_notifications.
 */
package ca.braretec.mob.androidfx.receivers.contracts;

public interface NotificationReceiverInterface
{
    String SHOW_NOTIFICATIONS_PREFS_KEY = "show_notifications";
}
