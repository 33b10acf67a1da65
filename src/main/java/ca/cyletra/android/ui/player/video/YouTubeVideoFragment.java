/*
 * Hosts the YouTube player and wires it to a VideoPlayerPresenter. onAttach creates the presenter
 * from the host activity's main presenter, and onCreate has it build the playlist from the
 * fragment arguments. initPlayer must come after that: it initializes the player with the API key
 * and video id from the same Bundle. Pause and stop events show the cast button, while play and
 * buffering events hide it.
 */
package ca.cyletra.android.ui.player.video;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.utils.LogUtils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * YouTube Fragment
 *
 */

public class YouTubeVideoFragment extends YouTubePlayerSupportFragment implements
        VideoPlayerContract.View, YouTubePlayer.PlaybackEventListener {

    private static final String TAG = YouTubeVideoFragment.class.getName();

    /**
     * Set in onAttach only when the host implements MainContract.View. Otherwise it stays null,
     * yet onResume and the playback callbacks call it directly.
     */
    private VideoPlayerContract.Presenter mVideoPlayerPresenter;
    /**
     * Null until initialization succeeds, and isPlaying treats null as not playing.
     */
    YouTubePlayer mPlayer;

    public static YouTubeVideoFragment newInstance(Bundle arguments)
    {
        YouTubeVideoFragment fragment = new YouTubeVideoFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    public boolean isPlaying() {
        return (null != mPlayer && mPlayer.isPlaying());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainContract.View)
        {
            MainContract.View mainView = (MainContract.View)context;
            instantiatePresenter(mainView.getPresenter());
        }
        else
        {
            LogUtils.LOGE(TAG, "Activity doesn't implement MainContract.View");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Log.d(TAG, TAG+" onCreate() Called. - Kestrel");

        Bundle args = getArguments();
        // onAttach runs before onCreate, so the presenter already exists here whenever the host
        // implements MainContract.View.
        if (null != mVideoPlayerPresenter)
        {
            mVideoPlayerPresenter.initPlaylist(args);
        }
    }

    public void initPlayer()
    {
        Bundle args = getArguments();
        String apiKey = args.getString(VideoPlayerPresenter.KEY_YT_API_KEY);
        final String videoId = args.getString(VideoPlayerPresenter.KEY_VIDEO_ID);

        // initialize reports back asynchronously, and the callback uses mVideoPlayerPresenter, so
        // the presenter must be set by then.
        initialize(apiKey, new YouTubePlayer.OnInitializedListener()
        {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                LogUtils.LOGD(TAG, "onInitializationSuccess - Youtube");
                // The presenter receives load, error and video-state events. This fragment
                // receives play, pause, stop and buffering events.
                youTubePlayer.setPlayerStateChangeListener(mVideoPlayerPresenter);
                youTubePlayer.setPlaybackEventListener(YouTubeVideoFragment.this);
                mVideoPlayerPresenter.hideCastButton();

                // A restored player keeps its own state, so only loading is skipped.
                mVideoPlayerPresenter.setYTPlayer(youTubePlayer);
                mPlayer = youTubePlayer;
                // When wasRestored is true, none of the four calls below run: no flags are set,
                // nothing is loaded, and there is no fullscreen switch or play call.
                if(!wasRestored) {
                    youTubePlayer.setFullscreenControlFlags(5);
                    // Once loading finishes, the presenter's onLoaded calls play as well.
                    youTubePlayer.loadVideo(videoId);
                    youTubePlayer.setFullscreen(true);
                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Failure is only logged. mPlayer stays null and the presenter gets no player.
                LogUtils.LOGD(TAG, "onInitializationFailure - Youtube");
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

        LogUtils.LOGD(TAG, "onResume");
        // Every resume reports the top fragment as open to the main presenter.
        this.mVideoPlayerPresenter.onTopFragmentOpen();
    }

    @Override
    public VideoPlayerContract.Presenter getPresenter()
    {
        return this.mVideoPlayerPresenter;
    }

    /**
     * Does nothing. The presenter is created only by instantiatePresenter.
     */
    @Override
    public void setPresenter(VideoPlayerContract.Presenter presenter)
    {
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter)
    {
        CbcApplication application = CbcApplication.getInstance();
        CbcPlaylistManager playlistManager = application.getPlaylistManager();
        this.mVideoPlayerPresenter = new VideoPlayerPresenter(this, application, mainPresenter, playlistManager);
    }

    @Override
    public void onPlaying() {
        LogUtils.LOGD(TAG, "youToube onPlaying");
        this.mVideoPlayerPresenter.hideCastButton();
    }

    @Override
    public void onPaused() {
        LogUtils.LOGD(TAG, "youToube onPaused");
        this.mVideoPlayerPresenter.showCastButton();
    }

    @Override
    public void onStopped() {
        LogUtils.LOGD(TAG, "youToube onStopped");
        this.mVideoPlayerPresenter.showCastButton();
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        this.mVideoPlayerPresenter.hideCastButton();
    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }
}
