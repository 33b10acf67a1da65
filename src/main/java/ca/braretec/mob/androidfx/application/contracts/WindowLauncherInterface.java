package ca.braretec.mob.androidfx.application.contracts;

import android.os.Parcelable;

/**
 * Opens windows identified by TType, passing Parcelable data to the new window.
 */
public interface WindowLauncherInterface<TType> {

    /**
     * Used to launch a window of a specific type triggered by a particular action
     * @param targetWindowType the target window identifier
     * @param serializedDataMap
     */
    <TData extends Parcelable> void launchWindow(final TType targetWindowType,
                                                 final TData serializedDataMap);

}
