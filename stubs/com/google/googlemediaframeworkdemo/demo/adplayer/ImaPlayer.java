// Stand-in for the Google Media Framework demo's com.google.googlemediaframeworkdemo.demo.adplayer.ImaPlayer (not
// served): no ad player; it plays the content Video in the given FrameLayout through android.media.MediaPlayer on a
// SurfaceView, and releases the player when that view leaves its window.
package com.google.googlemediaframeworkdemo.demo.adplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.io.IOException;

public class ImaPlayer implements SurfaceHolder.Callback, View.OnAttachStateChangeListener {

    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final Video mVideo;
    private final MediaPlayer mPlayer = new MediaPlayer();

    public ImaPlayer(Activity activity, FrameLayout container, Video video) {
        mActivity = activity;
        mContainer = container;
        mVideo = video;
    }

    public void play() {
        SurfaceView surfaceView = new SurfaceView(mActivity);
        surfaceView.getHolder().addCallback(this);
        surfaceView.addOnAttachStateChangeListener(this);
        mContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mPlayer.setDataSource(mActivity, Uri.parse(mVideo.getUrl()));
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        mPlayer.prepareAsync();
    }

    public void release() {
        mPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setDisplay(null);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mPlayer.release();
    }
}
