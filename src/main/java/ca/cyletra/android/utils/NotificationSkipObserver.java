/*
 * Follows the player's skip observable and keeps its latest command, which addActions reads to
 * decide whether the next button is enabled. When the command changes, and this observer's service
 * is the app's current one with its notification shown, the notification is rebuilt.
 */
package ca.cyletra.android.utils;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.services.AudioService;

import java.util.Observable;
import java.util.Observer;

public class NotificationSkipObserver implements Observer {

    private static final String TAG = NotificationSkipObserver.class.getSimpleName();

    Observable observable;
    AudioService audioService;

    /**
     * Starts as "enable_skip", so next is enabled until the player reports otherwise.
     */
    String command = "enable_skip";

    public NotificationSkipObserver(Observable observable , AudioService audioService) {
        this.observable = observable;
        this.audioService = audioService;
        observable.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The earlier value is kept so that a repeated, unchanged command causes no rebuild.
        String previous = command;
        // Assumes that every observable it is attached to is a PlayerSkipObservable.
        command = ((PlayerSkipObservable)o).getCommand();
        // The current service's shown notification is rebuilt, so that its next button follows
        // the player's.
        if (!command.equals(previous) && audioService == CbcApplication.getAudioService()
                && MusicNotification.notificationExists()) {
            audioService.generateNotification(audioService.isPlaying());
        }
    }

    public String getCommand() {
        return command;
    }
}
