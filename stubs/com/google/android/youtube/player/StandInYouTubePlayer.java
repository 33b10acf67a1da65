// Stand-in for the YouTube Android Player API's player (no video is decoded). It keeps its state and tells
// the app's listeners on the main thread. Ids that are empty or were marked with markUnplayable fail with onError.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StandInYouTubePlayer implements YouTubePlayer {
    private static final Set<String> sUnplayable = Collections.synchronizedSet(new HashSet<String>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener mStateListener;
    private PlaybackEventListener mPlaybackListener;
    private int mFullscreenControlFlags;
    private boolean mFullscreen;
    private String mVideoId;
    private boolean mLoaded;
    private boolean mStarted;
    private boolean mPlaying;

    /** Tells the stand-in that this video id cannot be played. */
    public static void markUnplayable(String videoId) {
        sUnplayable.add(videoId);
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        mPlaybackListener = listener;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        // The flags are kept and never read here, whereas the YouTube player changes its
        // fullscreen behaviour by them.
        mFullscreenControlFlags = flags;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Only the flag changes; the YouTube player itself enters or leaves fullscreen.
        mFullscreen = fullscreen;
    }

    public String getVideoId() {
        return mVideoId;
    }

    @Override
    public void loadVideo(final String videoId) {
        if (mPlaying) {
            mPlaying = false;
            post(() -> { if (mPlaybackListener != null) mPlaybackListener.onStopped(); });
        }
        mVideoId = videoId;
        mLoaded = videoId != null && !videoId.isEmpty() && !sUnplayable.contains(videoId);
        mStarted = false;
        post(() -> { if (mStateListener != null) mStateListener.onLoading(); });
        if (!mLoaded) {
            post(() -> { if (mStateListener != null) mStateListener.onError(ErrorReason.NOT_PLAYABLE); });
            return;
        }
        post(() -> { if (mStateListener != null) mStateListener.onLoaded(videoId); });
        play();
    }

    @Override
    public void play() {
        if (!mLoaded || mPlaying) {
            return;
        }
        // Playback never reaches an end here, so onVideoEnded is never called, unlike the YouTube
        // player.
        mPlaying = true;
        if (!mStarted) {
            mStarted = true;
            post(() -> { if (mStateListener != null) mStateListener.onVideoStarted(); });
        }
        post(() -> { if (mPlaybackListener != null) mPlaybackListener.onPlaying(); });
    }

    @Override
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        post(() -> { if (mPlaybackListener != null) mPlaybackListener.onPaused(); });
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    private void post(Runnable event) {
        mHandler.post(event);
    }
}
