/*
 * Notification source that manages an ordered track list: it can replace or clear the list, and
 * read the current, next or previous track.
 */
package ca.cyletra.android.Interfaces;

import ca.cyletra.android.models.AbstractTrack;

import java.util.ArrayList;

public interface PlaylistInterface extends NotificationInterface {
    void setTracks(ArrayList<AbstractTrack> tracks);
    void clearPlaylist();
    AbstractTrack getCurrentTrack();
    AbstractTrack getNextTrack();
    AbstractTrack getPreviousTrack();
}
