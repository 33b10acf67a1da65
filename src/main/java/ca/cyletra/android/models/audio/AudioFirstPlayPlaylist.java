/*
 * Models an on-demand audio playlist tied to one album, adding album name, artists, image and an
 * exclusive flag. Its analytics id needs no Context, so it can be created through the two-argument
 * constructor. It rebuilds its transient analytics record after deserialization. Casting uses the
 * album image together with the current track's title and stream URL.
 */
package ca.cyletra.android.models.audio;

import ca.cyletra.android.cast.CastMediaInfo;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.utils.LogUtils;

import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AudioFirstPlayPlaylist extends AudioOnDemandPlaylist implements Serializable {

    public static final String KEY_FP_PLAYLIST = "firstplay_playlist";
    // ------------------------------------------------------------------------------------------------------ //
    // -----------------------------------Class Properties----------------------------------------------------//
    // ------------------------------------------------------------------------------------------------------ //
    private String mAlbumName;
    private String mAlbumArtists;
    private String mAlbumImg;
    private boolean mIsExclusive = false;

    public AudioFirstPlayPlaylist() {
        super(AbstractPlaylist.PLAYLIST_TYPE.AUDIO_FIRST_PLAY);
    }

    /**
     * The implicit super call first sets the type to AUDIO and leaves the Context null. The type
     * is then replaced before the analytics id, which reads it, is built.
     */
    public AudioFirstPlayPlaylist(String id, String name) {
        mId = id;
        mName = name;
        mType = AbstractPlaylist.PLAYLIST_TYPE.AUDIO_FIRST_PLAY;
        mAnalyticsInfo.id = generateAnalyticsId();
        mAnalyticsInfo.streamType = mType.getType();
    }

    public void setIsExclusive(boolean isExclusive) {
        mIsExclusive = isExclusive;
    }

    public boolean getIsExclusive() {
        return mIsExclusive;
    }

    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    public void setAlbumArtists(String albumArtists) {
        mAlbumArtists = albumArtists;
    }

    public void setAlbumImg(String albumImg) {
        mAlbumImg = albumImg;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getAlbumArtists() {
        return mAlbumArtists;
    }

    public String getAlbumImg() {
        return mAlbumImg;
    }

    @Override
    public String generateAnalyticsId() {
        // Example: name "Jazz" gives "music|firstplay|Jazz|-1|raw-audio|audio|on-demand". The name
        // is used as given, with no case or space normalization, and a null name appears as
        // "null".
        return "music|firstplay|" + mName + "|-1|raw-audio|" +
                "audio|" + mType.getType();
    }

    /**
     * build a string based on associated properties
     */
    public String toString() {
        return "AudioFirstPlayPlaylist{" +
                "mId='" + mId + "'" +
                "mAlbumName='" + mAlbumName + '\'' +
                ", mAlbumArtists='" + mAlbumArtists + '\'' +
                ", mAlbumImg='" + mAlbumImg + '\'' +
                '}';
    }

    public String buildNotificationMessage() {
        // Returns the empty string produced by AudioOnDemandPlaylist.
        return super.buildNotificationMessage();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Superclass fields such as mName and mType are restored before this method runs, and this
        // call restores the album fields, so everything the rebuilt analytics record reads is in
        // place. Unlike the constructor, this path also sets the record's name.
        ois.defaultReadObject();
        // upon deserialization, we rebuild the transient analyticsInfo
        mAnalyticsInfo = new VideoInfo();

        mAnalyticsInfo.playerName = "cbc-video-heartbeat";
        mAnalyticsInfo.id = generateAnalyticsId();
        mAnalyticsInfo.name = mName;
        mAnalyticsInfo.streamType = mType.getType();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException, ClassNotFoundException {
        oos.defaultWriteObject();
    }

    @Override
    public CastMediaInfo getCastMediaInfo() {
        // Title and URL stay empty when no track is current; the image comes from the playlist's
        // album, not from the track.
        String mediaTitle = "";
        String mediaUrl = "";
        AbstractTrack currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            mediaTitle = currentTrack.getTitle();
            mediaUrl = currentTrack.getCurrentStreamUrl();
        }
        LogUtils.LOGD("AudioFirstPlayPlaylist", "ARTWORKURL (albumImg)" + mAlbumImg);
        return new CastMediaInfo.CastMediaInfoBuilder()
                .setTitle(mediaTitle)
                .setPlaylistImage(mAlbumImg)
                .setUrl(mediaUrl)
                .build();
    }
}
