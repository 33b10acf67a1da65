/*
 * Wraps one android.media.MediaPlayer at a time and reports its lifecycle as ExoPlayer state
 * constants. prepare() drops any old player, reports STATE_PREPARING and asks the RendererBuilder
 * to call back either onRenderers, which creates the player and prepares it asynchronously, or
 * onRenderersError. After that, the MediaPlayer callbacks move mState to READY, BUFFERING, ENDED
 * or IDLE. Every change goes through reportState, which notifies listeners only when the pair of
 * play-when-ready and state differs from the last pair sent. mPosition and mPlayWhenReady hold
 * requests made while no prepared player exists, and onPrepared applies them.
 */
package ca.cyletra.android.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the stream its RendererBuilder names by handing it on to android.media.MediaPlayer, and
 * reports ExoPlayer.STATE_* values to its listeners on the looper of the thread that prepared it.
 * setPlayWhenReady and seekTo made before the media is ready wait for it.
 */
public class CbcMusicAudioPlayer implements AudioPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * An implementation must end by calling onRenderers or onRenderersError on the player it is
     * given; nothing else moves the state out of STATE_PREPARING.
     */
    public interface RendererBuilder {
        void buildRenderers(CbcMusicAudioPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onDrmSessionManagerError(Exception e);
    }

    public interface InfoListener {
        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsed);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private final RendererBuilder mRendererBuilder;
    /**
     * Loops iterate over a snapshot, so adding a listener or clearing the list during a callback
     * does not throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private InternalErrorListener mInternalErrorListener;

    private MediaPlayer mMediaPlayer;
    private int mState = ExoPlayer.STATE_IDLE;
    private boolean mPlayWhenReady;
    // last known position; a seek made before the media is ready waits here
    private long mPosition;
    /**
     * The last pair sent to listeners, starting as IDLE and not playing, so nothing is reported
     * until one of the two values differs from that.
     */
    private int mLastReportedState = ExoPlayer.STATE_IDLE;
    private boolean mLastReportedPlayWhenReady;

    public CbcMusicAudioPlayer(RendererBuilder rendererBuilder) {
        mRendererBuilder = rendererBuilder;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        mInternalErrorListener = listener;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void prepare() {
        // A second prepare() drops the old player first. releaseMediaPlayer keeps a position in
        // mPosition, and onPrepared seeks back to it.
        releaseMediaPlayer();
        mState = ExoPlayer.STATE_PREPARING;
        reportState();
        // The builder may call back synchronously, before prepare() returns.
        mRendererBuilder.buildRenderers(this);
    }

    void onRenderers(Context context, Uri uri, String userAgent) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            // The user agent is sent as a request header.
            mMediaPlayer.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // An IOException from setDataSource and runtime exceptions such as an
            // IllegalStateException take the same error path.
            onRenderersError(e);
        }
    }

    /**
     * Reported once prepare() has returned, as a failed renderer build is.
     */
    void onRenderersError(final Exception e) {
        // The state is set to IDLE before the release, so releaseMediaPlayer keeps mPosition
        // unchanged instead of reading the player's position.
        mState = ExoPlayer.STATE_IDLE;
        releaseMediaPlayer();
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Because the state was already IDLE when the task was posted, this normally
                // reports the change from PREPARING to IDLE. It reports whatever pair is current
                // when the task runs.
                reportState();
                if (mInternalErrorListener != null) {
                    mInternalErrorListener.onRendererInitializationError(e);
                }
                for (Listener listener : mListeners) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * No callback follows; getPlayWhenReady and getCurrentPosition still answer.
     */
    public void release() {
        // Unlike stop(), this sends no state report, and the listener list and error listener are
        // emptied, so the object can no longer notify anyone.
        releaseMediaPlayer();
        mState = ExoPlayer.STATE_IDLE;
        mListeners.clear();
        mInternalErrorListener = null;
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        mState = ExoPlayer.STATE_IDLE;
        // stop() releases the player while the state is still a prepared one, so the position is
        // read from the player and kept in mPosition.
        reportState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * After STATE_ENDED the change is kept but not reported, so the end is reported once.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Passing the current value again makes no MediaPlayer call and sends no report.
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        // The MediaPlayer is touched only in READY or BUFFERING. In IDLE or PREPARING the flag is
        // only stored, and onPrepared starts the player if the flag is set. In ENDED it is also
        // only stored.
        if (mState == ExoPlayer.STATE_READY || mState == ExoPlayer.STATE_BUFFERING) {
            if (playWhenReady) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }
        if (mState != ExoPlayer.STATE_ENDED) {
            reportState();
        }
    }

    @Override
    public long getCurrentPosition() {
        // After stop() at 42000 ms, this keeps returning 42000 from mPosition.
        return isPrepared() ? mMediaPlayer.getCurrentPosition() : mPosition;
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        if (isPrepared()) {
            // The int cast limits positions to Integer.MAX_VALUE ms, about 24.8 days.
            mMediaPlayer.seekTo((int) positionMs);
        }
    }

    @Override
    public void startPlayback(long positionMs, boolean playWhenReady, boolean isResume) {
        // A position of zero or less skips the seek, so the position in mPosition stays and
        // onPrepared seeks to it if it is above zero.
        if (positionMs > 0) {
            seekTo(positionMs);
        }
        setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // READY is set before start(), so any setPlayWhenReady call after this reaches the
        // MediaPlayer.
        mState = ExoPlayer.STATE_READY;
        // Applies either a seek requested while preparing or the position kept by
        // releaseMediaPlayer.
        if (mPosition > 0) {
            mp.seekTo((int) mPosition);
        }
        if (mPlayWhenReady) {
            mp.start();
        }
        reportState();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end are handled. Any other info code returns false and sends no
        // report.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mState = ExoPlayer.STATE_BUFFERING;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mState = ExoPlayer.STATE_READY;
        } else {
            return false;
        }
        reportState();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // ENDED still counts as prepared, so getCurrentPosition keeps reading from the player
        // until it is released.
        mState = ExoPlayer.STATE_ENDED;
        reportState();
    }

    /**
     * A timed-out load is also reported as a load error, which sets the wake-from-doze alarm.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mState = ExoPlayer.STATE_IDLE;
        // The state is already IDLE here, so releaseMediaPlayer keeps mPosition unchanged instead
        // of reading the player's position.
        releaseMediaPlayer();
        // what 1 with extra -110 gives "MediaPlayer error 1, -110", and -110 is
        // MEDIA_ERROR_TIMED_OUT, so that case also goes to onLoadError.
        IOException e = new IOException("MediaPlayer error " + what + ", " + extra);
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT && mInternalErrorListener != null) {
            mInternalErrorListener.onLoadError(0, new SocketTimeoutException(e.getMessage()));
        }
        reportState();
        for (Listener listener : mListeners) {
            listener.onError(e);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    private boolean isPrepared() {
        // PREPARING and IDLE do not count as prepared, because a MediaPlayer can neither seek nor
        // report a position before onPrepared.
        return mMediaPlayer != null && (mState == ExoPlayer.STATE_READY || mState == ExoPlayer.STATE_BUFFERING || mState == ExoPlayer.STATE_ENDED);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // The position is saved before the release, because getCurrentPosition needs the
            // player to still exist.
            mPosition = getCurrentPosition();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void reportState() {
        // For example, a BUFFERING_END that arrives while the state is already READY sends
        // nothing.
        if (mLastReportedPlayWhenReady != mPlayWhenReady || mLastReportedState != mState) {
            mLastReportedPlayWhenReady = mPlayWhenReady;
            mLastReportedState = mState;
            for (Listener listener : mListeners) {
                listener.onStateChanged(mPlayWhenReady, mState);
            }
        }
    }
}
