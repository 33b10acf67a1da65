// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a support Fragment holding the
// stand-in player. initialize answers success once the fragment has started.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final StandInYouTubePlayer mPlayer = new StandInYouTubePlayer();
    private YouTubePlayer.OnInitializedListener mPendingListener;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPendingListener = listener;
        if (isResumed()) {
            answerInitialize();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        answerInitialize();
    }

    private void answerInitialize() {
        YouTubePlayer.OnInitializedListener listener = mPendingListener;
        mPendingListener = null;
        if (listener != null) {
            // The key is ignored and only success is reported, with wasRestored false; the YouTube
            // API can report onInitializationFailure.
            listener.onInitializationSuccess(this, mPlayer, false);
        }
    }
}
