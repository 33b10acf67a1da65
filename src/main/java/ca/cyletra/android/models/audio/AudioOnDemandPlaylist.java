/*
 * Models an on-demand audio playlist with a selected genre and an optional genre list, from which
 * it derives whether the stream counts as classical. Its analytics id combines a genre stored in
 * the "GENRE" shared preferences with the normalized playlist name, so it needs the Context given
 * to the three-argument constructor. Casting takes the current track's title, stream URL and a
 * scaled image.
 */
package ca.cyletra.android.models.audio;

import android.content.Context;
import android.content.SharedPreferences;

import ca.cyletra.android.cast.CastMediaInfo;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.utils.Constants;
import ca.cyletra.android.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AudioOnDemandPlaylist extends AbstractPlaylist implements Serializable {

    private Genre mGenre;
    private ArrayList<Genre> mGenres;
    /**
     * Recomputed only by setGenres; setGenre alone leaves it unchanged.
     */
    private boolean isClassical;
    /**
     * Set only by the three-argument constructor and not serialized. generateAnalyticsId
     * dereferences it, so instances built otherwise must override that method or not call it.
     */
    private transient Context context;

    /**
     * constructor method
     */
    public AudioOnDemandPlaylist() {
        mType = AbstractPlaylist.PLAYLIST_TYPE.AUDIO;
    }

    public AudioOnDemandPlaylist(AbstractPlaylist.PLAYLIST_TYPE type) {
        mType = type;
    }

    public AudioOnDemandPlaylist(String id, String name, Context con) {
        mId = id;
        mName = name;
        mType = AbstractPlaylist.PLAYLIST_TYPE.AUDIO;
        context = con;
        // The Context must be assigned before this call, since the genre part of the id is read
        // from shared preferences.
        mAnalyticsInfo.id = generateAnalyticsId();
        mAnalyticsInfo.streamType = mType.getType();
    }

    public void setGenre(Genre genre) {
        mGenre = genre;
    }

    public Genre getGenre() {
        return mGenre;
    }

    public void setGenres(ArrayList<Genre> genres) {
        mGenres = genres;
        // setGenre must run before setGenres, because the selected genre is checked first; with no
        // selected genre the result is false and the list is not consulted. Each genre id must be
        // non-null, since it is upper-cased before the lookup.
        isClassical = mGenre != null ? Constants.CLASSICAL_STREAM.contains(mGenre.getId().toUpperCase()) : false;

        if (mGenre != null && mGenres != null) {
            // Any listed genre that matches also marks the playlist classical, stopping at the
            // first match. The hero and favourites pass no list.
            for (int i = 0; i < mGenres.size(); i++) {
                if (Constants.CLASSICAL_STREAM.contains(mGenres.get(i).getId().toUpperCase())) {
                    isClassical = true;
                    break;
                }
            }
        }
    }

    @Override
    public void setArtwork(String artwork) {
        super.setArtwork(artwork);
    }

    @Override
    public String getArtwork() {
        return super.getArtwork();
    }

    public ArrayList<Genre> getGenres() {
        return mGenres;
    }

    public boolean isClassical() {
        return isClassical;
    }

    @Override
    public boolean hasLivePlayableItems() {
        return false;
    }

    @Override
    public String buildNotificationMessage() {
        return "";
    }

    public String generateAnalyticsId() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("GENRE", Context.MODE_PRIVATE);
        // Falls back to "n/a" when no genre has been stored.
        String genre = sharedPrefs.getString("genre", "n/a");
        // normalize the name and genre: no accents, lower case, dashes instead of spaces
        String name = StringUtils.stripAccents(mName).trim().toLowerCase().replace(" ", "-");

        // Example: stored genre "Hip Hop" and name "Café Mix" give
        // "music|hip-hop|cafe-mix|nan|nan|-1|webradio|audio|on-demand" for the AUDIO type. mName
        // must be non-null, since stripAccents returns null for it and trim then throws.
        genre = StringUtils.stripAccents(genre).trim().toLowerCase().replace(" ", "-");

        // music|genre|name|nan|nan|-1|webradio|audio|<stream type>
        return "music|" + genre + "|" + name + "|nan|nan|-1|" +
                "webradio|audio|" + mType.getType();
    }

    /**
     * get the media info used to cast the current track
     */
    public CastMediaInfo getCastMediaInfo() {
        String mediaTitle = "";
        String mediaUrl = "";
        String mediaScaledImage = "";
        AbstractTrack currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            mediaTitle = currentTrack.getTitle();
            mediaUrl = currentTrack.getCurrentStreamUrl();
            // The track supplies its image at the cast album art size; all three values stay empty
            // when no track is current.
            mediaScaledImage = currentTrack.getScaledImage(Constants.CAST_ALBUM_ART_SIZE);
        }
        LogUtils.LOGD("AudioOnDemandPlaylist", "ARTWORKURL " + mediaScaledImage);
        return new CastMediaInfo.CastMediaInfoBuilder()
                .setTitle(mediaTitle)
                .setPlaylistImage(mediaScaledImage)
                .setUrl(mediaUrl)
                .build();
    }
}
