/*
 * Drives the single-video YouTube screen. initPlaylist turns the fragment's argument Bundle into a
 * one-track live-video playlist and hands it to the shared playlist manager. setYTPlayer receives
 * the player once the fragment has initialized it. Loaded videos are started, errors are reported
 * to the main presenter with the current playlist, and cast-button and top-fragment events are
 * passed straight through.
 */
package ca.cyletra.android.ui.player.video;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.PlaylistBuilder;
import ca.cyletra.android.models.video.CBCVideoTrack;
import ca.cyletra.android.models.video.VideoLivePlaylist;
import ca.cyletra.android.ui.MainContract;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.common.base.Preconditions;

import java.util.ArrayList;

/**
 * Controls the Video Player screen
 */

public class VideoPlayerPresenter implements VideoPlayerContract.Presenter
{
    /**
     * Bundle keys shared with the fragment. The API key is read only by the fragment, and the
     * video id is read by both classes.
     */
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_BACKUP_VIDEO = "playlist_backup_video";
    public static final String KEY_YT_API_KEY = "youtube_api_key";
    public static final String KEY_VIDEO_TITLE = "video_title";

    /**
     * Stays null until initPlaylist or setPlaylist runs. It is also null when the builder's output
     * is not a VideoLivePlaylist.
     */
    private @NonNull VideoLivePlaylist mPlaylist;

    private @NonNull CbcApplication mApplication;
    private @NonNull VideoPlayerContract.View mPlayerView;
    private @NonNull MainContract.Presenter mMainPresenter;
    private @NonNull CbcPlaylistManager mPlaylistManager;
    private @NonNull YouTubePlayer mYoutubePlayer;

    public VideoPlayerPresenter(
            @NonNull VideoPlayerContract.View playerView,
            @NonNull CbcApplication application,
            @NonNull MainContract.Presenter mainPresenter,
            @NonNull CbcPlaylistManager playlistManager
    )
    {
        // A null dependency throws NullPointerException here, with the given message.
        this.mPlayerView = Preconditions.checkNotNull(playerView, "player view can't be null");
        this.mPlaylistManager = Preconditions.checkNotNull(playlistManager, "playlist manager can't be null");
        this.mMainPresenter = Preconditions.checkNotNull(mainPresenter, "mainpresenter can't be null");
        this.mApplication = Preconditions.checkNotNull(application, "application can't be null");
    }

    public void setPlaylist(VideoLivePlaylist playlist)
    {
        this.mPlaylist = playlist;
    }

    @Override
    public void setYTPlayer(YouTubePlayer youtubePlayer)
    {
        // The cast button is hidden every time a player is attached.
        hideCastButton();
        this.mYoutubePlayer = youtubePlayer;
    }

    @Override
    public void onVideoPlaybackError(VideoLivePlaylist playlist)
    {
        this.mMainPresenter.onVideoPlaybackError(playlist);
    }

    @Override
    public void initPlaylist(Bundle arguments)
    {
        String videoId = arguments.getString(KEY_VIDEO_ID);
        String videoTitle = arguments.getString(KEY_VIDEO_TITLE);

        CBCVideoTrack backup = null;
        // instanceof is false for a missing key, so an absent or differently typed backup leaves
        // backup null.
        if (arguments.getSerializable(KEY_BACKUP_VIDEO) instanceof  CBCVideoTrack)
        {
            backup = (CBCVideoTrack)arguments.getSerializable(KEY_BACKUP_VIDEO);
        }

        // Build playlist
        final PlaylistBuilder pBuilder = new PlaylistBuilder(videoId,
                videoTitle, AbstractPlaylist.PLAYLIST_TYPE.LIVE_VIDEO, mApplication);
        AbstractPlaylist output = pBuilder.build();

        ArrayList<AbstractTrack> tracks = new ArrayList<>();
        // The playlist always holds exactly one track, built from the same id and title as the
        // playlist itself.
        CBCVideoTrack videoTrack = new CBCVideoTrack(videoId,
                videoTitle, "", "0");

        tracks.add(videoTrack);

        output.setTracks(tracks);

        // If the builder returns another playlist type, mPlaylist is null and the backup is
        // dropped. The manager still receives the built playlist.
        this.mPlaylist = output instanceof VideoLivePlaylist ? (VideoLivePlaylist)output : null;
        if (backup != null && this.mPlaylist != null)
        {
            this.mPlaylist.setBackupTrack(backup);
        }

        this.mPlaylistManager.setPlaylist(output);
    }

    @Override
    public void setPlayer(Bundle arguments)
    {
    }

    @Override
    public void onLoading()
    {
    }

    @Override
    public void onLoaded(String videoId)
    {
        // Before setYTPlayer has run there is no player, and this event is ignored.
        if (null != this.mYoutubePlayer)
        {
            this.mYoutubePlayer.play();
        }
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason)
    {
        // The error goes out the same way as onVideoPlaybackError. The stored playlist may be null
        // here.
        this.mMainPresenter.onVideoPlaybackError(this.mPlaylist);
    }

    @Override
    public void onEqualizerTapped()
    {
    }

    @Override
    public void onMenuTapped()
    {
    }

    @Override
    public void onTopFragmentOpen()
    {
        this.mMainPresenter.onTopFragmentOpen();
    }

    @Override
    public void onTopFragmentClose()
    {
        this.mMainPresenter.onTopFragmentClose();
    }

    @Override
    public void showCastButton()
    {
        this.mMainPresenter.showCastButton();
    }

    @Override
    public void hideCastButton()
    {
        this.mMainPresenter.hideCastButton();
    }

    @Override
    public void onDestroy()
    {
        // Drops the view reference, so view() returns null afterwards.
        this.mPlayerView = null;
    }

    @Override
    public VideoPlayerContract.View view()
    {
        return (null == mPlayerView) ? null : mPlayerView;
    }

}
