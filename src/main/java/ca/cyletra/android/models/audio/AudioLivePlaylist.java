package ca.cyletra.android.models.audio;

import ca.cyletra.android.cast.CastMediaInfo;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Live playlist with a single track taken from the selected region.
 */
public class AudioLivePlaylist extends AbstractPlaylist implements Serializable {

    // ------------------------------------------------------------------------------------------------------ //
    // -----------------------------------Class Properties----------------------------------------------------//
    // ------------------------------------------------------------------------------------------------------ //
    private Region mCurrentRegion;
    private Program mCurrentProgram;

    /**
     * constructor method
     */
    public AudioLivePlaylist(String id, String name) {
        mId = id;
        mName = name;
        mType = AbstractPlaylist.PLAYLIST_TYPE.LIVE_AUDIO;
        // No analytics id yet; it depends on the region and is built in setCurrentRegion.
        mAnalyticsInfo.streamType = mType.getType();
    }

    public String generateAnalyticsId() {
        // normalize the name: no accents, lower case, dashes instead of spaces
        String name = StringUtils.stripAccents(mName).trim().toLowerCase().replace(" ", "-");
        String analyticsId = "";
        if (mCurrentRegion != null) {
            String localRegion = StringUtils.stripAccents(mCurrentRegion.getRegionName()).trim().toLowerCase().replace(" ", "-");
            // Example: name "On Air", region "Québec City" gives
            // "music|on-air|quebec-city|nan|nan|-1|raw-audio|audio|live".
            analyticsId = "music|" + name + "|" + localRegion +
                    "|nan|nan|-1|" +
                    "raw-audio|audio|" + mType.getType();
        } else {
            // music|name-no-spaces|nan|nan|nan|-1|raw-audio|audio|<stream type>
            analyticsId = "music|" + name + "|nan|nan|nan|-1|" +
                    "raw-audio|audio|" + mType.getType();
        }

        return analyticsId;
    }

    public boolean hasLivePlayableItems() {
        return true;
    }

    /**
     * set the current program that's playing on air
     */
    public void setCurrentProgram(Program program) {
        mCurrentProgram = program;
    }

    /**
     * set the current region that's selected by the user
     */
    public void setCurrentRegion(Region region) {
        // build the current track, here its only one
        if (region != null) {
            // A null region is ignored, so the previous region, track and id stay.
            mCurrentRegion = region;
            // setTracks resets the cursor, so the next getNextTrack returns this region's track.
            ArrayList<AbstractTrack> tracks = new ArrayList<AbstractTrack>();
            tracks.add(mCurrentRegion.getAssociatedTrack());

            // the analytics id depends on the region, so it is rebuilt once a region is chosen
            mAnalyticsInfo.id = generateAnalyticsId();
            // set this track
            setTracks(tracks);
        }
    }

    /**
     * get the current region
     */
    public Region getCurrentRegion() {
        return mCurrentRegion;
    }


    /**
     * get the current program
     */
    public Program getCurrentProgram() {
        return mCurrentProgram;
    }

    /**
     * will issue a string to be used in the notification bar
     */
    public String buildNotificationMessage() {
        String output = "";
        if (mCurrentRegion != null) {
            // "Region - Program" when both are set, the region alone otherwise, and empty until a
            // region is chosen.
            if (mCurrentProgram != null)
                output = mCurrentRegion.getRegionName() + " - " + mCurrentProgram.getProgramTitle();
            else
                output = mCurrentRegion.getRegionName();
        }
        return output;
    }

    @Override
    public CastMediaInfo getCastMediaInfo() {
        String mediaUrl = "";
        AbstractTrack currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            mediaUrl = currentTrack.getCurrentStreamUrl();
        }
        // Cast uses the playlist name as title and no image.
        return new CastMediaInfo.CastMediaInfoBuilder()
                .setTitle(mName)
                .setPlaylistImage("")
                .setUrl(mediaUrl)
                .build();
    }
}
