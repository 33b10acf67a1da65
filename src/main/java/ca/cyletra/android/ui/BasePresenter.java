/*
 * Generic presenter contract tied to a view type T, plus small callback interfaces grouped by
 * concern: play button, toolbar, data loading, receivers, video errors and general UI events. A
 * concrete presenter combines them as needed, as MainContract.Presenter does.
 */
package ca.cyletra.android.ui;

import android.os.Bundle;
import android.view.View;

import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.models.video.VideoLivePlaylist;

public interface BasePresenter<T> {

    // TODO: Look into removing.
    T view();

    void onDestroy();
    interface PlaybuttonCallback {
        void onPlayTapped(Bundle arguments);
    }

    interface ToolbarCallback {
        void registerToolbar(View view);
        void updateToolbarOpacity(float opacity);
        void unregisterToolbar(View view);
        void  resetToolbarOpacity();
        void onScroll(int scrollX, int scrollY, View toolbar);
    }

    interface DataCallback {

        void loadData();
        void loadStations();

        /**
         * Overload of loadStations that also takes a station callback.
         */
        void loadStations(CbcPlaylistManager.StationCallback callback);
    }

    interface ReceiversCallback {
        void registerReceivers();

        void unregisterReceivers();
    }

    interface VideoPlayerCallback  {
        void onVideoPlaybackError(VideoLivePlaylist video);
    }

    interface Callback {
        void onEqualizerTapped();
        void onMenuTapped();

        void showCastButton();
        void hideCastButton();

        void onTopFragmentOpen();
        void onTopFragmentClose();
    }

}
