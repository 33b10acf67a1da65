/*
 * Turns an on-demand playlist and its current track into eleven Lotame interaction values, then
 * sends the batch once through the shared CrowdControl session. The values cover the playlist
 * name, genre, album, artist and song, and each category is sent both alone and with its value.
 * Labels come from string resources at construction. Nothing is sent when the playlist has no
 * current track.
 */
package ca.cyletra.android.analytics.lotame;

import android.content.Context;

import ca.cyletra.android.R;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;

import com.lotame.android.CrowdControl;

import java.util.ArrayList;
import java.util.List;

class LotameWebradioTracker implements LotameMediaTracker {

    /**
     * Copied from LotameTracker.APP_NAME at construction, which LotameTracker assigns before
     * building this tracker.
     */
    private final String APP_NAME = LotameTracker.APP_NAME;
    private String WEBRADIO;
    private String NAME;
    private String GENRES;
    private String ALBUM;
    private String ARTIST;
    private String SONG;

    private CrowdControl mCCHttp;

    LotameWebradioTracker(Context context, CrowdControl ccHttp) {
        mCCHttp = ccHttp;
        WEBRADIO = context.getString(R.string.lotame_webradio);
        NAME = context.getString(R.string.lotame_name);
        GENRES = context.getString(R.string.lotame_genres);
        ALBUM = context.getString(R.string.lotame_album);
        ARTIST = context.getString(R.string.lotame_artist);
        SONG = context.getString(R.string.lotame_song);
    }

    @Override
    public void trackPlay(AbstractPlaylist playlist) {
        // Throws ClassCastException unless the playlist is an AudioOnDemandPlaylist and its
        // current track a CBCAudioTrack.
        AudioOnDemandPlaylist audioOnDemandPlaylist = (AudioOnDemandPlaylist)playlist;
        CBCAudioTrack currentTrack = (CBCAudioTrack) playlist.getCurrentTrack();
        if (currentTrack != null) {
            Genre genre = audioOnDemandPlaylist.getGenre();
            // A missing genre yields an empty name, so with labels A, W and G that value becomes
            // "A : W : G : ".
            String genreName = "";
            if (genre != null) {
                genreName = genre.getName();
            }

            List<String> values = new ArrayList<>();
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, NAME));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, NAME, audioOnDemandPlaylist.getName()));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, GENRES));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, GENRES, genreName));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, ALBUM));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, ALBUM, currentTrack.getAlbumTitle()));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, ARTIST));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, ARTIST, currentTrack.getPerformers()));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, SONG));
            values.add(LotameTracker.buildValue(APP_NAME, WEBRADIO, SONG, currentTrack.getTitle()));

            // Every value is added before the single bcpAsync call, so all eleven go out together.
            for (int i = 0; i < values.size(); i++) {
                mCCHttp.add(LotameTracker.BEHAVIOUR_INTERACTION, values.get(i));
            }
            mCCHttp.bcpAsync();
        }
    }
}
