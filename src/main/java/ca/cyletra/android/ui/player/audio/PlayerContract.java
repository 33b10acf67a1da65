/*
 * Declares both sides of the audio player: the View methods presenters call to update the screen,
 * and the Presenter methods views call for user actions and the lifecycle. Views get the skip
 * indicator, artwork, top block, seek bar, track text and button states. Presenters handle
 * skipping, playlist and media player setup, and playback control. The Presenter also extends the
 * base presenter's callbacks.
 */
package ca.cyletra.android.ui.player.audio;

import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.utils.PlayerSkipObservable;

/**
 * Contract between the audio player views and their presenters. skipObservable is shared by every
 * player view and the media notification, so the notification follows the skip state.
 */
public interface PlayerContract {

    interface View {
        /**
         * Interface fields are implicitly public static final, so there is exactly one
         * PlayerSkipObservable, created when the interface is initialized.
         */
        PlayerSkipObservable skipObservable = new PlayerSkipObservable();

        void updateSkipCountVisibility(boolean visible);

        void updateSkipCountColor(int countNumber);

        void activateTopBlockTextView(boolean active);

        void setContextualAnalyticsData(AbstractPlaylist currentPlaylist);

        void updateAlbumArt(AbstractTrack currentTrack);

        void updateErrorArtwork();

        void updateTopBlockInfo(String title, boolean active);

        void resetTopBlockInfo();

        void updateGenreBorder(String genreId);

        /**
         * The seek bar state is the STATE enum declared in PlayerPresenter.
         */
        void updateSeekbarState(PlayerPresenter.STATE state);

        void updateSeekbarText(String end);

        void updateTrackInfo(AbstractPlaylist currentPlaylist, AbstractTrack currentTrack);

        void showLoadingMsg(AbstractPlaylist currentPlaylist);

        void setupClicksAndListeners();

        void disableSkip();

        void disableSkipNext();

        void disableSkipBack();

        void enableSkip();

        void enableSkipNext();

        void enableSkipBack();

        void disableSkipBackEnableSkipNext();

        void showPause(boolean active);

        void showPlay(boolean active);
    }

    /**
     * The Presenter is typed to this contract's View through BasePresenter<View>. It also takes
     * the base callback, toolbar and receiver callbacks.
     */
    interface Presenter extends BasePresenter<View>, BasePresenter.Callback,
            BasePresenter.ToolbarCallback, BasePresenter.ReceiversCallback {

        void onSkipNext();

        void onSkipBack();

        void resetSkipCount();

        void checkSkip();

        void updateSkip();

        /**
         * The arguments are the player fragment's bundle. LiveRadioFragment passes getArguments()
         * from onCreate.
         */
        void initPlaylist(Bundle arguments);

        void initMediaPlayer();

        void initPlayerMeta();

        /**
         * Returns a string rather than updating the view itself.
         */
        String setTopBlockInfo();

        void setGenreBorder();

        void enablePlaybackControls();

        void disablePlaybackControls();

        void displayErrorMsg(String errMsg);

        String getFormattedMediaCurrentPosition();

        PlaybackStateCompat getPlaybackState();

        void resumeSeekbarTimer(int endDuration);

        void onResume();

        void setAnalyticsData();

        void fetchData();

        void onPlayPause();

        void updatePausePlayButton();
    }
}
