/*
 * Video track that gives the media session only its id and title, with no artwork, no station-ID
 * flag and its plain title as notification text.
 */
package ca.cyletra.android.models.video;

import android.support.v4.media.MediaMetadataCompat;

import ca.cyletra.android.models.AbstractTrack;

/**
 * A video track, played by the video player rather than the audio service.
 */
public class CBCVideoTrack extends AbstractTrack {

    public CBCVideoTrack(String id, String title, String appCode, String duration) {
        super(id, title, appCode, duration, TRACK_TYPE.VIDEO);
    }

    @Override
    public String getScaledImage(int imageSize) {
        // Returns "" for every size, the same result an audio track gives when it has no
        // thumbnail.
        return "";
    }

    @Override
    public MediaMetadataCompat getMetadata() {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle)
                .build();
    }

    @Override
    public boolean isId() {
        return false;
    }

    @Override
    public String buildNotificationMessage() {
        return mTitle;
    }
}
