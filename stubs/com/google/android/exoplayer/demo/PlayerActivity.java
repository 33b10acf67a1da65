// Stand-in for the ExoPlayer r1 demo's com.google.android.exoplayer.demo.PlayerActivity (not served), in the form
// videofx's MediaPlayerActivity extends: an androidfx AbstractActivity that plays the content URI through DemoPlayer
// (android.media.MediaPlayer) on a SurfaceView, with a MediaController.
package com.google.android.exoplayer.demo;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import ca.braretec.mob.androidfx.activities.abstracts.AbstractActivity;
import ca.braretec.mob.videofx.R;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.demo.player.DemoPlayer;

public abstract class PlayerActivity extends AbstractActivity implements DemoPlayer.Listener, SurfaceHolder.Callback {

    private MediaController mMediaController;
    private View mRetryButton;
    private Surface mSurface;
    private DemoPlayer mPlayer;
    private Uri mContentUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        View root = findViewById(R.id.root);
        root.setOnClickListener(v -> {
            if (mPlayer == null) {
                return;
            }
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show(0);
            }
        });
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        mRetryButton = findViewById(R.id.retry_button);
        mRetryButton.setOnClickListener(v -> preparePlayer(true));
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(root);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.setBackgrounded(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    protected MediaController getPlayerMediaController() {
        return mMediaController;
    }

    protected DemoPlayer getPlayer() {
        return mPlayer;
    }

    /** android.media.MediaPlayer tells the stream type from the content itself, so the type picks nothing here. */
    protected void setContentType(int contentType) {
    }

    protected void setContentUri(Uri contentUri) {
        mContentUri = contentUri;
    }

    /** Creates the player for the content URI if there is none, and prepares it again if it is idle. */
    protected void preparePlayer(boolean playWhenReady) {
        if (mPlayer == null) {
            mPlayer = new DemoPlayer(this, mContentUri, this);
            mPlayer.setSurface(mSurface);
            mMediaController.setMediaPlayer(mPlayer);
        }
        if (mPlayer.getPlaybackState() == ExoPlayer.STATE_IDLE) {
            mPlayer.prepare();
        }
        mPlayer.setPlayWhenReady(playWhenReady);
    }

    /** The retry button shows while the player has stopped on an error. */
    protected void updateButtonVisibilities() {
        boolean idle = (mPlayer != null) && (mPlayer.getPlaybackState() == ExoPlayer.STATE_IDLE);
        mRetryButton.setVisibility(idle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurface = null;
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
    }
}
