// Stand-in for the Google Cast framework's RemoteMediaClient. The stand-in receiver keeps the media it
// was given and a playback clock; loading buffers, then plays or pauses. Listeners are told on the main thread.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Request methods such as load, play, pause, seek and stop return nothing here, while the Cast
 * framework returns a PendingResult from each; no message reaches a receiver.
 */
public class RemoteMediaClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> mListeners = new ArrayList<>();
    private final List<ProgressListener> mProgressListeners = new ArrayList<>();
    private long mProgressPeriod = 1000;
    private MediaInfo mMediaInfo;
    private MediaStatus mMediaStatus;
    private boolean mPlayWhenLoaded;
    private long mPosition;
    private long mPlayingSince;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            long position = getApproximateStreamPosition();
            for (ProgressListener listener : new ArrayList<>(mProgressListeners)) {
                // durationMs is always 0 in this stub; the Cast framework passes the stream's
                // duration there.
                listener.onProgressUpdated(position, 0);
            }
            if (isPlaying() && !mProgressListeners.isEmpty()) {
                mHandler.postDelayed(this, mProgressPeriod);
            }
        }
    };

    public void load(final MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        if (mediaInfo == null) {
            throw new IllegalArgumentException("mediaInfo cannot be null");
        }
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onSendingRemoteMediaRequest();
        }
        mMediaInfo = mediaInfo;
        mPlayWhenLoaded = autoplay;
        setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE, playPosition, true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMediaInfo == mediaInfo && getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                    setState(mPlayWhenLoaded ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                            MediaStatus.IDLE_REASON_NONE, mPosition, false);
                }
            }
        });
    }

    public void play() {
        if (getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
            mPlayWhenLoaded = true;
        } else if (mMediaInfo != null && !isPlaying()) {
            setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition(), false);
        }
    }

    public void pause() {
        if (getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
            mPlayWhenLoaded = false;
        } else if (isPlaying()) {
            setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition(), false);
        }
    }

    public void seek(long position) {
        if (mMediaInfo != null) {
            setState(getPlayerState(), getIdleReason(), position, false);
        }
    }

    public void stop() {
        if (mMediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED, getApproximateStreamPosition(), false);
        }
    }

    public boolean isPlaying() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public long getApproximateStreamPosition() {
        return isPlaying() ? mPosition + SystemClock.elapsedRealtime() - mPlayingSince : mPosition;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener, long updateIntervalMs) {
        mProgressListeners.add(listener);
        mProgressPeriod = updateIntervalMs;
        restartProgress();
    }

    public void removeProgressListener(ProgressListener listener) {
        mProgressListeners.remove(listener);
    }

    /** Stand-in only: called by CastSession when the session ends, so the client goes quiet. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private int getPlayerState() {
        return mMediaStatus == null ? MediaStatus.PLAYER_STATE_UNKNOWN : mMediaStatus.getPlayerState();
    }

    private int getIdleReason() {
        return mMediaStatus == null ? MediaStatus.IDLE_REASON_NONE : mMediaStatus.getIdleReason();
    }

    private void setState(int playerState, int idleReason, long position, final boolean metadataChanged) {
        mMediaStatus = new MediaStatus(playerState, idleReason);
        mPosition = position;
        mPlayingSince = SystemClock.elapsedRealtime();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(mListeners)) {
                    if (metadataChanged) {
                        listener.onMetadataUpdated();
                    }
                    listener.onStatusUpdated();
                }
            }
        });
        restartProgress();
    }

    private void restartProgress() {
        mHandler.removeCallbacks(mProgressTick);
        if (isPlaying() && !mProgressListeners.isEmpty()) {
            mHandler.postDelayed(mProgressTick, mProgressPeriod);
        }
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }
}
