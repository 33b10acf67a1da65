package ca.cyletra.android.utils;

import java.util.Observable;

/**
 * Holds the player's skip command ("enable_skip" or "disable_skip") and tells observers when it
 * is set.
 */
public class PlayerSkipObservable extends Observable {

    private String mCommand;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
        setChanged();
        notifyObservers(command);
    }
}
