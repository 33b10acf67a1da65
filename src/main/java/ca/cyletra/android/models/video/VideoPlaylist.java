/*
 * Video playlist that fills its analytics info when constructed and takes its notification text
 * and cast info from the current track. Subclasses choose the playlist type through the protected
 * constructor, and that type ends up in both the stream type and the analytics id.
 */
package ca.cyletra.android.models.video;

import ca.cyletra.android.cast.CastMediaInfo;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * On-demand video playlist.
 */
public class VideoPlaylist extends AbstractPlaylist implements Serializable {

    public VideoPlaylist(String id, String name) {
        this(id, name, AbstractPlaylist.PLAYLIST_TYPE.VIDEO);
    }

    protected VideoPlaylist(String id, String name, AbstractPlaylist.PLAYLIST_TYPE type) {
        mId = id;
        mName = name;
        mType = type;
        // This must come after the mName and mType assignments, because generateAnalyticsId reads
        // both, and calling getType on a null type would throw.
        mAnalyticsInfo.id = generateAnalyticsId();
        mAnalyticsInfo.name = mName;
        mAnalyticsInfo.streamType = mType.getType();
    }

    @Override
    public String generateAnalyticsId() {
        // music|name-no-spaces|nan|nan|nan|-1|video|video|<stream type>
        String name = StringUtils.stripAccents(StringUtils.defaultString(mName)).trim().toLowerCase().replace(" ", "-");
        // For that name the result is "music|cafe-live-hits|nan|nan|nan|-1|video|video|" followed
        // by the type string.
        return "music|" + name + "|nan|nan|nan|-1|video|video|" + mType.getType();
    }

    @Override
    public boolean hasLivePlayableItems() {
        return false;
    }

    @Override
    public String buildNotificationMessage() {
        AbstractTrack currentTrack = getCurrentTrack();
        // Gives "" when no track is current.
        return currentTrack != null ? currentTrack.buildNotificationMessage() : "";
    }

    @Override
    public CastMediaInfo getCastMediaInfo() {
        // Both values start as "" so the cast builder gets empty strings rather than nulls when no
        // track is current.
        String mediaTitle = "";
        String mediaUrl = "";
        AbstractTrack currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            mediaTitle = currentTrack.getTitle();
            mediaUrl = currentTrack.getCurrentStreamUrl();
        }
        return new CastMediaInfo.CastMediaInfoBuilder()
                .setTitle(mediaTitle)
                .setPlaylistImage("")
                .setUrl(mediaUrl)
                .build();
    }
}
