package ca.cyletra.android.models;

import android.support.v4.media.MediaMetadataCompat;

import ca.cyletra.android.Interfaces.PlayableInterface;

import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;

import java.io.Serializable;

/**
 * Base media item. Equality is by id only.
 */
public abstract class AbstractTrack implements PlayableInterface, Serializable {

    public enum TRACK_TYPE {AUDIO, VIDEO}

    public enum TRACK_SOURCE {
        MEDIANET("medianet"),
        MEDIANET_LIVE("medianet_live"),
        YOUTUBE("youtube"),
        YOUTUBE_LIVE("youtube_live");

        private final String mType;

        TRACK_SOURCE(String type) {
            mType = type;
        }
    }

    protected String mId;
    protected String mTitle;
    protected String mAppCode;
    protected boolean mIsLogged;
    protected TRACK_TYPE mType;
    protected TRACK_SOURCE mSource;
    /**
     * Transient, so it is null after deserialization unless reassigned.
     */
    protected transient ChapterInfo mAnalyticsInfo;
    protected String mDuration;
    /**
     * Null until setCurrentStreamUrl is called; the cast info of the playlists reads it.
     */
    protected String mStreamUrl;

    /**
     * Generic constructor for a media
     *
     * @param id       media id
     * @param title    media title
     * @param appCode  media platform app code
     * @param duration in milliseconds
     * @param type     -> AUDIO / VIDEO
     */
    public AbstractTrack(String id, String title, String appCode, String duration, TRACK_TYPE type) {
        mId = id;
        mTitle = title;
        mAppCode = appCode;
        mDuration = duration;
        mIsLogged = false;
        mType = type;
        // ChapterInfo expects seconds while duration is milliseconds, so "90000" gives 90.0. A
        // null duration throws NullPointerException and a non-numeric one throws
        // NumberFormatException.
        mAnalyticsInfo = new ChapterInfo();

        // chapterInfo will work with duration expressed as a double
        // and the unit used is the second
        mAnalyticsInfo.length = Double.parseDouble(duration) / 1000;
    }

    // ------------------------------------------------------------------------------------------------------ //
    // ------------------------------------ PROPERTIES GETTER / SETTER -------------------------------------- //
    // ------------------------------------------------------------------------------------------------------ //

    /**
     * @return the media duration in milliseconds
     */
    public String getDuration() {
        return mDuration;
    }

    /**
     * @param duration the media duration in milliseconds
     */
    public void setDuration(String duration) {
        // Only the string changes; the analytics length keeps the value computed in the
        // constructor.
        this.mDuration = duration;
    }

    /**
     * @param id the media id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * @return the media id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param title the media title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return song title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param appCode the media platform app code
     */
    public void setAppCode(String appCode) {
        mAppCode = appCode;
    }

    /**
     * @return mediaplatform appCode
     */
    public String getAppCode() {
        return mAppCode;
    }

    /**
     * set the type of this media (VIDEO or AUDIO)
     */
    public void setType(TRACK_TYPE type) {
        mType = type;
    }

    /**
     * get the type of this media (VIDEO or AUDIO)
     */
    public TRACK_TYPE getType() {
        return mType;
    }

    public void setSource(TRACK_SOURCE trackSource) {
        this.mSource = trackSource;
    }

    public TRACK_SOURCE getSource() {
        return this.mSource;
    }

    /**
     * @param isLogged whether tracking has been sent
     */
    public void setIsLogged(boolean isLogged) {
        mIsLogged = isLogged;
    }

    /**
     * @return true if media player method tracking has been sent, otherwise false
     */
    public boolean isLogged() {
        return mIsLogged;
    }

    public String getCurrentStreamUrl() {
        return mStreamUrl;
    }

    public void setCurrentStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    /**
     * retrieve analytic information based on this particular track
     *
     * @return analytic info
     */
    public ChapterInfo getAnalyticsInfo() {
        return mAnalyticsInfo;
    }

    /**
     * @return a thumbnail url scaled to the input dimension
     */
    public abstract String getScaledImage(int imageSize);

    /**
     * @return a metadata object to be used with the remote controller
     */
    public abstract MediaMetadataCompat getMetadata();

    /**
     * get the id state of this track
     */
    public abstract boolean isId();

    /**
     * @return true if this object is equal to the given object.
     */
    public boolean equals(Object o) {
        boolean ret;
        if (!(o instanceof AbstractTrack)) {
            ret = false;
        } else {
            AbstractTrack track = (AbstractTrack) o;
            // Title, type and source are ignored. The other track's id must not be null.
            ret = track.getId().equals(mId);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }
}
