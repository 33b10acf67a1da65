/*
 * Notification source that also holds and exposes a settable stream URL.
 */
package ca.cyletra.android.Interfaces;

public interface PlayableInterface extends NotificationInterface {
    String getCurrentStreamUrl();

    void setCurrentStreamUrl(String streamUrl);
}
