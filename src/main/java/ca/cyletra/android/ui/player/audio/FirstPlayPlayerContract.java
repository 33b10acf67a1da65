/*
 * Extends the player contract for the first-play screen: the view also shows album art and a track
 * list whose current track it keeps updated, while the presenter builds those adapters, sets the
 * background and plays a chosen track.
 */
package ca.cyletra.android.ui.player.audio;

import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;

public interface FirstPlayPlayerContract {

    interface View extends PlayerContract.View {
        void updateBgAlbumArt(String url);
        void setAdapters(AudioFirstPlayPlaylist playlist, AbstractTrack currentTrack);
        void updateAdapterCurrentTrack(AbstractTrack track);
    }

    interface Presenter extends PlayerContract.Presenter {
        void initAdapters();
        void setBackgroundImage();
        void playTrack(final AbstractTrack track, final boolean reset);
    }
}
