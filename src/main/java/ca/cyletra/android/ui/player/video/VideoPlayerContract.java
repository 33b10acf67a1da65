/*
 * Declares the video player's view/presenter pair. The view adds nothing to BaseView. The
 * presenter joins the base callbacks with YouTube player state events and adds steps to build the
 * playlist and receive the initialized player.
 */
package ca.cyletra.android.ui.player.video;

import android.os.Bundle;

import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.ui.BaseView;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * MVP Video Player contract. This specifies what the VideoPlayerView and VideoPlayerPresenter can do
 */

public interface VideoPlayerContract
{
    interface View extends BaseView<Presenter>
    {
    }

    interface Presenter extends BasePresenter<View>,
            BasePresenter.VideoPlayerCallback, BasePresenter.Callback,  YouTubePlayer.PlayerStateChangeListener
    {
        void initPlaylist(Bundle arguments);
        void setYTPlayer(YouTubePlayer youtubePlayer);
        void setPlayer(Bundle arguments);
    }

}
