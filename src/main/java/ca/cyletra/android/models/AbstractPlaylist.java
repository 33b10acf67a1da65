package ca.cyletra.android.models;

import ca.cyletra.android.Interfaces.PlaylistInterface;
import ca.cyletra.android.cast.CastMediaInfo;

import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered tracks plus a cursor. An index of -1 means nothing is selected yet, so the first
 * getNextTrack returns index 0.
 */
public abstract class AbstractPlaylist implements PlaylistInterface, Serializable {

    protected String mId;
    protected String mName;
    protected String mArtwork;
    protected ArrayList<AbstractTrack> mTracks;
    protected int mCurrentTrackIndex = -1;
    protected AbstractTrack mCurrentTrack;
    protected PLAYLIST_TYPE mType;
    /**
     * Transient, so it is not serialized. Field initializers do not run on deserialization, so it
     * stays null unless a subclass rebuilds it in readObject.
     */
    protected transient VideoInfo mAnalyticsInfo = new VideoInfo();

    public AbstractPlaylist() {
        mAnalyticsInfo.playerName = "cbc-video-heartbeat";
    }

    /**
     * set the playlist tracks
     */
    public void setTracks(ArrayList<AbstractTrack> tracks) {
        mTracks = tracks;
        // Resets the cursor so the next getNextTrack starts at the first track; mCurrentTrack
        // keeps its old value.
        mCurrentTrackIndex = -1;
    }

    /**
     * make the given track the current one if it is in the playlist
     */
    public AbstractTrack getTrack(AbstractTrack track) {
        AbstractTrack output = null;
        // indexOf uses AbstractTrack.equals, so another instance with the same id matches and
        // becomes current.
        int trackIndex = mTracks.indexOf(track);
        if (trackIndex > -1) {
            mCurrentTrackIndex = trackIndex;
            mCurrentTrack = mTracks.get(mCurrentTrackIndex);
            output = mCurrentTrack;
        }
        return output;
    }

    /**
     * get the current track
     */
    public AbstractTrack getCurrentTrack() {
        return mCurrentTrack;
    }

    /**
     * clear the playlist
     */
    public void clearPlaylist() {
    }

    /**
     * get the id of this playlist
     */
    public String getId() {
        return mId;
    }

    /**
     * get the name of this playlist
     */
    public String getName() {
        return mName;
    }

    public String getSlug() {
        String slug = "ABSTRACT_PLAYLIST_NAME_IS_NULL";
        if (mName != null) {
            // Example: " Morning Show " becomes "morning-show". Each single space becomes one
            // dash.
            slug = mName.toLowerCase().trim().replace(" ", "-");
        }
        return slug;
    }

    /**
     * set the artwork for this instance
     *
     * @param artwork artwork url
     */
    public void setArtwork(String artwork) {
        mArtwork = artwork;
    }

    /**
     * get the artwork
     *
     * @return artwork url
     */
    public String getArtwork() {
        return mArtwork;
    }

    /**
     * get this playlist type (audio or video, etc)
     */
    public PLAYLIST_TYPE getType() {
        return mType;
    }

    /**
     * retrieve analytic information for this playlist
     *
     * @return analytic info
     */
    public VideoInfo getAnalyticsInfo() {
        return mAnalyticsInfo;
    }

    public ArrayList<AbstractTrack> getTracks() {
        return mTracks;
    }

    public abstract CastMediaInfo getCastMediaInfo();

    public boolean isLastTrack(AbstractTrack track) {
        int index = mTracks.indexOf(track);
        // A track not in the list gives -1, so it is neither first nor last, even in an empty
        // list.
        return index > -1 && index == mTracks.size() - 1;
    }

    public boolean isFirstTrack(AbstractTrack track) {
        int index = mTracks.indexOf(track);
        return index > -1 && index == 0;
    }

    public boolean equals(Object o) {
        AbstractPlaylist other = (AbstractPlaylist) o;
        // Ids compare ignoring case and types must match; a playlist with a null id never equals
        // anything.
        return mId != null && other != null && mId.equalsIgnoreCase(other.getId()) && mType == other.getType();
    }

    /**
     * see if the current track is the last track in the queue
     *
     * @return true or false
     */
    public boolean isCurrentTrackLast() {
        // With an empty list and the cursor at -1 this returns true.
        return mCurrentTrackIndex == (mTracks.size() - 1);
    }

    /**
     * get the next track in the playlist
     */
    public AbstractTrack getNextTrack() {
        AbstractTrack output = null;
        if (mTracks != null) {
            // first adjust the currentTrackIndex
            if (mTracks.size() == 1) {
                // A single-track playlist pins the cursor at 0, so it keeps returning that track
                // instead of ending.
                mCurrentTrackIndex = 0;
            } else {
                mCurrentTrackIndex++;
            }
            if (mCurrentTrackIndex < mTracks.size()) {
                mCurrentTrack = mTracks.get(mCurrentTrackIndex);
                output = mCurrentTrack;
            } else if (mCurrentTrackIndex == (mTracks.size() - 1)) {
                // we echo out the last item
                mCurrentTrackIndex = (mTracks.size() - 1);
            } else {
                // Past the end the cursor stays at size and the current track is cleared, e.g. 3
                // tracks at index 2 moves to 3 and returns null.
                mCurrentTrack = null;
            }
        }

        return output;
    }

    /**
     * @return get the previous track in the current playlist
     */
    public AbstractTrack getPreviousTrack() {
        // Decrements before the bounds check. Stepping before the first track returns null and
        // parks the cursor at 0, so a following getNextTrack returns index 1 when there are
        // several tracks.
        mCurrentTrackIndex--;
        AbstractTrack output;
        if ((mTracks != null) && (mCurrentTrackIndex > -1)) {
            mCurrentTrack = mTracks.get(mCurrentTrackIndex);
            output = mCurrentTrack;
        } else {
            mCurrentTrackIndex = 0;
            output = null;
        }

        return output;
    }

    /**
     * build the id used for analytics tracking
     */
    public abstract String generateAnalyticsId();

    public abstract boolean hasLivePlayableItems();

    /**
     * the different types of playlist, each with the stream type reported to analytics
     */
    public enum PLAYLIST_TYPE {
        // audio
        AUDIO_FIRST_PLAY("on-demand"),
        /**
         * These strings become the analytics streamType of each playlist.
         */
        AUDIO("on-demand"),
        LIVE_AUDIO("live"),

        // video
        VIDEO("on-demand"),
        LIVE_VIDEO("live"),

        // youtube
        YOUTUBE_VIDEO("youtube");


        private final String mType;

        PLAYLIST_TYPE(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

}
