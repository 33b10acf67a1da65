/*
 * Live video playlist that always reports live playable items and can carry a backup video track.
 */
package ca.cyletra.android.models.video;

import ca.cyletra.android.models.AbstractPlaylist;

import java.io.Serializable;

/**
 * Live video playlist, with a backup video played when the live one fails.
 */
public class VideoLivePlaylist extends VideoPlaylist implements Serializable {

    /**
     * Stays null until setBackupTrack is called.
     */
    private CBCVideoTrack mBackupTrack;

    public VideoLivePlaylist(String id, String name) {
        // Passing LIVE_VIDEO makes the analytics id built in VideoPlaylist's constructor end with
        // the live stream type.
        super(id, name, AbstractPlaylist.PLAYLIST_TYPE.LIVE_VIDEO);
    }

    public void setBackupTrack(CBCVideoTrack backupTrack) {
        mBackupTrack = backupTrack;
    }

    public CBCVideoTrack getBackupTrack() {
        return mBackupTrack;
    }

    @Override
    public boolean hasLivePlayableItems() {
        return true;
    }
}
