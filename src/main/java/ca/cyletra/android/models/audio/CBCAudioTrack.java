/*
 * Holds an audio track's metadata and turns it into what the player needs: media-session metadata,
 * a notification line, an analytics chapter and a sized artwork URL. The constructor fills only
 * the id, title, app code and duration. The album and performer fields come later through setters,
 * and getMetadata and buildNotificationMessage read whatever has been set by then. The duration
 * string is parsed as a number both in setAnalyticsInfo and in getMetadata.
 */
package ca.cyletra.android.models.audio;

import android.support.v4.media.MediaMetadataCompat;

import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.utils.Helper;

import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;

/**
 * An audio track: a web radio or First Play song, or a live station stream. Station-ID rows have
 * an app code containing "wamid".
 */
public class CBCAudioTrack extends AbstractTrack {

    /**
     * Used as the media-session artist and as the suffix of the notification line.
     */
    private String mPerformers;
    private String mComposers;
    private String mAlbumTitle;
    /**
     * A null value means the track has no artwork, and getScaledImage then returns "".
     */
    private String mAlbumThumbnail;
    private boolean mAlbumCoverArtExists;
    private String mAlbumLibraryId;

    public CBCAudioTrack(String id, String title, String appCode, String duration) {
        super(id, title, appCode, duration, TRACK_TYPE.AUDIO);
    }

    public String getPerformers() {
        return mPerformers;
    }

    public void setPerformers(String performers) {
        mPerformers = performers;
    }

    public String getComposers() {
        return mComposers;
    }

    public void setComposers(String composers) {
        mComposers = composers;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        mAlbumTitle = albumTitle;
    }

    public void setAlbumThumbnail(String albumThumbnail) {
        mAlbumThumbnail = albumThumbnail;
    }

    public void setAlbumCoverArtExists(boolean albumCoverArtExists) {
        mAlbumCoverArtExists = albumCoverArtExists;
    }

    public void setAlbumLibraryId(String albumLibraryId) {
        mAlbumLibraryId = albumLibraryId;
    }

    /**
     * Rebuilds the chapter info from the track; its length is in seconds.
     */
    public void setAnalyticsInfo() {
        mAnalyticsInfo = new ChapterInfo();
        // mDuration is read as milliseconds, so "215000" gives a length of 215.0. A null duration
        // or one that is not a number throws here, so call this only once the duration holds a
        // number.
        mAnalyticsInfo.length = Double.parseDouble(mDuration) / 1000;
    }

    /**
     * @return the album thumbnail filled for the size, or "" when the track has none
     */
    @Override
    public String getScaledImage(int imageSize) {
        // Only null is short-circuited; an empty thumbnail string still goes to
        // Helper.getScaledImage.
        return mAlbumThumbnail == null ? "" : Helper.getScaledImage(mAlbumThumbnail, imageSize);
    }

    @Override
    public MediaMetadataCompat getMetadata() {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mPerformers)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mAlbumTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mAlbumThumbnail)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, (long) Double.parseDouble(mDuration))
                .build();
    }

    @Override
    public boolean isId() {
        // A null app code is never an ID row. The match is a case-sensitive substring test, so
        // "xwamid1" matches but "WAMID" does not.
        return mAppCode != null && mAppCode.contains("wamid");
    }

    @Override
    public String buildNotificationMessage() {
        // Title "Song" with performers "Band" gives "Song - Band"; null or empty performers give
        // just "Song".
        return mPerformers == null || mPerformers.isEmpty() ? mTitle : mTitle + " - " + mPerformers;
    }
}
