// Stand-in for the ExoPlayer r1 demo's com.google.android.exoplayer.demo.player.DemoPlayer (not served): plays one
// content URI by handing on to android.media.MediaPlayer and reports ExoPlayer states to its listener.
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;

/**
 * Unlike the demo's ExoPlayer-backed player, this one wraps a single android.media.MediaPlayer,
 * and its listener hears nothing but state numbers.
 */
public class DemoPlayer implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Only state changes are reported: the demo's listener also has onError and
     * onVideoSizeChanged, but here a failure shows up only as STATE_IDLE, and a new video size is
     * never reported.
     */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    private final Context mContext;
    private final Uri mUri;
    private final Listener mListener;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private Surface mSurface;
    private boolean mBackgrounded;
    private boolean mPlayWhenReady;
    private boolean mPrepared;
    private int mBufferPercentage;
    private int mState = ExoPlayer.STATE_IDLE;

    public DemoPlayer(Context context, Uri uri, Listener listener) {
        mContext = context;
        mUri = uri;
        mListener = listener;
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    public int getPlaybackState() {
        return mState;
    }

    /** (Re)starts loading the content; a failure to open it reports STATE_IDLE. */
    public void prepare() {
        mPrepared = false;
        mPlayer.reset();
        try {
            mPlayer.setDataSource(mContext, mUri);
        } catch (IOException | IllegalArgumentException e) {
            report(ExoPlayer.STATE_IDLE);
            return;
        }
        mPlayer.setSurface(mBackgrounded ? null : mSurface);
        mPlayer.prepareAsync();
        report(ExoPlayer.STATE_PREPARING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        if (mPrepared) {
            if (playWhenReady) {
                mPlayer.start();
            } else if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
        report(mState);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (!mBackgrounded) {
            mPlayer.setSurface(surface);
        }
    }

    /** A backgrounded player keeps playing its sound without drawing video. */
    public void setBackgrounded(boolean backgrounded) {
        mBackgrounded = backgrounded;
        mPlayer.setSurface(backgrounded ? null : mSurface);
    }

    public void release() {
        mPrepared = false;
        mState = ExoPlayer.STATE_IDLE;
        mPlayer.release();
    }

    private void report(int state) {
        mState = state;
        mListener.onStateChanged(mPlayWhenReady, state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPlayWhenReady) {
            mp.start();
        }
        report(ExoPlayer.STATE_READY);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            report(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            report(ExoPlayer.STATE_READY);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        report(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        report(ExoPlayer.STATE_IDLE);
        return true;
    }

    @Override
    public void start() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }
}
