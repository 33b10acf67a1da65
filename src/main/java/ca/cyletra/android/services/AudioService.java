/*
 * Runs audio playback as an Android service. Start intents and media-session transport controls
 * drive one player, which is either a local ExoPlayer-based CbcMusicAudioPlayer or a CastPlayer,
 * chosen by PlaybackLocation. onStartCommand captures the current playlist from the shared
 * playlist manager and queues each intent on a worker thread. There onHandleIntent records
 * analytics and forwards the intent to the session controller, whose callbacks call play, pause,
 * resume, stop or a skip, and setMediaSessionPlaybackState then publishes the result. Player state
 * callbacks refresh the notification, send local UI broadcasts, advance on-demand playlists and
 * retry failed connections. Network, headset, audio-focus and idle-timer events stop live streams
 * and pause other items.
 */
package ca.cyletra.android.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.AnalyticsProvider;
import ca.cyletra.android.analytics.CbcAnalyticsAdapter;
import ca.cyletra.android.analytics.lotame.LotameTracker;
import ca.cyletra.android.cast.CastPlayer;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.contract.PlaylistContract;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.video.VideoPlaylist;
import ca.cyletra.android.player.AudioPlayer;
import ca.cyletra.android.player.CbcMusicAudioPlayer;
import ca.cyletra.android.player.ExtractorRendererBuilder;
import ca.cyletra.android.player.HlsRendererBuilder;
import ca.cyletra.android.player.SmoothStreamingRendererBuilder;
import ca.cyletra.android.player.SmoothStreamingTestMediaDrmCallback;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.receivers.RemoteControlReceiver;
import ca.cyletra.android.utils.AlarmManager;
import ca.cyletra.android.utils.Constants;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.MusicNotification;

import com.adobe.mobile.Analytics;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * The service is its own listener for player state, player internal errors and connectivity
 * changes. setListeners attaches it to each new CbcMusicAudioPlayer, and onCreate hands this
 * instance to the ConnectionChangeReceiver.
 */
public class AudioService extends Service implements CbcMusicAudioPlayer.InternalErrorListener, CbcMusicAudioPlayer.Listener, CbcMusicAudioPlayer.InfoListener, ConnectionChangeReceiver.ConnectionContract.listener{

    //  Intent Filter constants
    private static final String SERVICE_PREFIX = "ca.cyletra.android.services.AudioService.";
    /**
     * Actions of start intents. onHandleIntent switches on them, and setMediaSessionPlaybackState
     * reuses the same strings as keys for the session state it publishes.
     */
    public static final String SERVICE_PLAY_AUDIO = SERVICE_PREFIX + "PLAY_AUDIO";
    public static final String SERVICE_PAUSE_AUDIO = SERVICE_PREFIX + "PAUSE_AUDIO";
    public static final String SERVICE_RESUME_AUDIO = SERVICE_PREFIX + "RESUME_AUDIO";
    public static final String SERVICE_STOP_AUDIO = SERVICE_PREFIX + "STOP_AUDIO";
    public static final String SERVICE_SKIP_AUDIO = SERVICE_PREFIX + "SKIP_AUDIO";
    public static final String SERVICE_SKIP_PREV_AUDIO = SERVICE_PREFIX + "SKIP_PREV_AUDIO";
    /**
     * Prefix of the local UI broadcasts. updateUI adds the current track id as the "trackId"
     * extra, while the error broadcast from onError carries no extra.
     */
    public static final String SERVICE_UPDATE_UI = SERVICE_PREFIX + "UPDATE_UI_";
    public static final String SERVICE_UPDATE_UI_PREPARING = SERVICE_UPDATE_UI + "PREPARING";
    public static final String SERVICE_UPDATE_UI_BUFFERING = SERVICE_UPDATE_UI + "BUFFERING";
    public static final String SERVICE_UPDATE_UI_PREPARED = SERVICE_UPDATE_UI + "PREPARED";
    public static final String SERVICE_UPDATE_UI_PAUSE = SERVICE_UPDATE_UI + "PAUSE";
    public static final String SERVICE_UPDATE_UI_METADATA = SERVICE_UPDATE_UI + "METADATA";
    public static final String SERVICE_UPDATE_UI_PLAYBACK_COMPLETE = SERVICE_UPDATE_UI + "PLAYBACK_COMPLETE";
    public static final String SERVICE_UPDATE_UI_PLAYBACK_ERROR = SERVICE_UPDATE_UI + "PLAYBACK_ERROR";
    public static final String SERVICE_UPDATE_UI_PLAYBACK_STOP = SERVICE_UPDATE_UI + "PLAYBACK_STOP";
    public static final String SERVICE_UPDATE_TRACK_ACTION = SERVICE_PREFIX + "UPDATE_TRACK_ACTION";
    public static final String SERVICE_UPDATE_UI_RINGING = SERVICE_UPDATE_UI + "RINGING";


    /**
     * Key of a boolean in the "current_playlist_item" preferences. The session's onPlay does
     * nothing unless this value is true, and a missing value counts as false.
     */
    public static final String AUTO_START_PLAYBACK = "auto_start_playback";

    public static final String MEDIA_SESSION_TOKEN = "cbc.music.media.session.token";
    public static final int MEDIA_SESSION_ID = R.integer.media_session_id;

    private String TAG = AudioService.class.getName();

    /**
     * Static, so the local player outlives any single service instance. releasePlayer sets it to
     * null, and setupPlayer builds a new one only when it is null.
     */
    private static CbcMusicAudioPlayer mMediaPlayer;

    /**
     * The player every control path talks to. It is null when local playback is selected and
     * mMediaPlayer has been released, which is why isPlaying, pause, stop and resume check it
     * first.
     */
    private static AudioPlayer mCurrentPlayer;

    /**
     * Latest startId, stored by ServiceHandler when it processes the matching intent rather than
     * when onStartCommand receives it.
     */
    private int mStartId;

    // delay before an idle service is stopped
    private static final long STOP_DELAY = TimeUnit.MINUTES.toMillis(10);
    /**
     * Counts down STOP_DELAY once playback is paused or stopped. Its no-argument Handler
     * constructor binds it to the looper of the thread that constructs the service.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);

    /**
     * Holds only ACTION_AUDIO_BECOMING_NOISY. HeadsetReceiver checks the action again before it
     * reacts.
     */
    private IntentFilter headsetIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private AudioManager mAudioManager;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Assigned each time LocalBinder.getService is called, not when the service is created.
     */
    private static AudioService sAudioService;

    /**
     * Looper of the worker thread started in onCreate. Through mServiceHandler every start intent
     * is handled on it, one at a time, in arrival order.
     */
    private Looper mServiceLooper;
    protected ServiceHandler mServiceHandler;

    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Retries made since the last STATE_READY. mConnectRunnable increments it, and READY resets it
     * to zero.
     */
    private int mReconnectCount = 0;
    /**
     * onError and mConnectRunnable both compare with this constant.
     */
    private static final int MAX_RECONNECT_COUNT = 2;
    /**
     * ExoPlayer state constant last reported to onStateChanged, or -1 before any report.
     * setupPlayer and releasePlayer force it to STATE_IDLE.
     */
    private int mCurrentPlaybackState = -1;
    /**
     * State held before the latest onStateChanged. STATE_ENDED uses it to decide whether remote
     * playback may advance.
     */
    private int mPreviousPlaybackState = -1;

    /**
     * Position saved by pause and restored by resume. play and stop reset it to 0, and
     * startPlayback may replace it with a matching remote position.
     */
    private long mLastPlayedPosition = 0;
    /**
     * Remote position and track id handed over by setLastPlayedRemoteMediaInfo. startPlayback
     * reads them once and then clears both.
     */
    private long mLastPlayedRemoteMediaPosition = 0;
    private String mLastPlayedRemoteMediaId = "";
    /**
     * Playlist id recorded by play and pause. isPaused, isPlaylistPaused and the analytics check
     * in onHandleIntent compare it with the current playlist.
     */
    private String mLastPlayedId = "";
    /**
     * Track id saved by pause. isPaused requires it to equal the current track's id.
     */
    private String mLastPlayedTrackId = "";
    /**
     * Set on STATE_PREPARING and cleared by STATE_READY or by the first retry. onError and
     * mConnectRunnable retry only while it is true.
     */
    protected boolean mRetryConnect = false;
    private boolean mIsHeadsetPlugged = false;


    private boolean mAutoPlay = true;

    private MediaControllerCompat mController;
    private MediaSessionCompat mSession;
    private MediaSessionCompat.Token mSessionToken;
    private MusicNotification mAudioServiceNotification;

    /**
     * Set by pause and stop from the notification, by onTaskRemoved, by exhausted retries and by
     * the idle timer. onConnected will not resume while it is true, and isPlaylistPaused requires
     * it.
     */
    private boolean isPausedManually = false;
    /**
     * One-shot flag. The next generateNotification call clears it and shows nothing, so the state
     * change that follows onTaskRemoved does not post the notification again.
     */
    private boolean disableNextNotification = false;

    private ComponentName mMediaButtonReceiver;

    /**
     * Bundle extra of the latest start intent. Its presence decides whether the playlist observer
     * is registered again.
     */
    private Bundle mPlaylistManagerArgs;
    private HeadsetReceiver mHeadsetReceiver;
    private AnalyticsProvider analyticsProvider;
    private LotameTracker mLotameTracker;
    private CastPlayer mCastPlayer;

    private PlaybackLocation mLocation;
    private ConnectionChangeReceiver mConnectionReceiver;

    /**
     * Playlist captured in onStartCommand from the shared playlist manager. Most playback logic
     * reads this field, while play, pause, resume, stopOrPause and getCurrentTrack ask the manager
     * directly, so the two can differ until the next start intent arrives.
     */
    private AbstractPlaylist mCurrentPlaylist;

    private Cursor currentDataSet;

    /**
     * new Handler() binds change callbacks to the looper of the thread that constructs the
     * service, so updatePlaylistDataSetCursor runs there and not on the worker thread.
     */
    private PlaylistDataObserver playlistDataObserver = new PlaylistDataObserver(new Handler());
    /**
     * Set by onError, and cleared on STATE_READY and at every start command.
     */
    private boolean errorTriggered = false;

    /**
     * The format, bandwidth, decoder and range callbacks belong to the player listener interfaces.
     * This service ignores them or only logs them.
     */
    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {

    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
       LogUtils.LOGD(TAG, "onDroppedFrames : " + count + " elapsed : " + elapsed);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        LogUtils.LOGD(TAG, "onLoadStarted : " + sourceId +" length : "+length);
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        LogUtils.LOGD(TAG, "onLoadCompleted : " + sourceId);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers registered in onCreate and the playlist observer are unregistered here, the
        // idle stop is cancelled and the worker thread ends. The session is released last.
        mAudioServiceNotification.stopNotification();
        CbcApplication.getInstance().unRegisterConnectionReceivers(mConnectionReceiver);
        CbcApplication.getInstance().unregisterReceiver(mHeadsetReceiver);
        getContentResolver().unregisterContentObserver(playlistDataObserver);
        stopDelayedHandlers();
        mServiceLooper.quit();
        mSession.release();
        LogUtils.LOGD(TAG, "Destroying audio service");
    }

    //if the user swipes the app away from the recents, stop the audio service
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops live playback or pauses on-demand playback, then marks the stop as a manual pause
        // so a later reconnection does not start it again.
        stopOrPause();
        setIsPausedManually(true);
        CbcApplication.getInstance().unbindService();
        stopForeground(true);
        // Set after stopping, so the state callback that follows does not post the notification
        // again.
        disableNextNotification = true;
        releaseLocks();
        stopSelf();

        if(isCasting()) {
            mCastPlayer.stop();
        }

        LogUtils.LOGD(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // When a root intent is supplied, the whole app process is ended, not only the service.
        if(rootIntent != null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {

    }

    /**
     * Builds a provider only when CbcApplication.sAnalyticsAdapter exists, which onCreate assigns.
     * If it is called earlier, analyticsProvider stays null and every analytics call guarded by a
     * null check is skipped.
     */
    public void setAnalyticsProvider() {
        if (CbcApplication.sAnalyticsAdapter != null) {
            analyticsProvider = new AnalyticsProvider(CbcApplication.sAnalyticsAdapter);
        }
    }

    @Override
    public void onStateChanged(NetworkInfo.DetailedState state) {
    }

    @Override
    public void onConnected(float elapsedTimeSinceDisconnection) {
        // Cleared before the resume check, so isNetworkDisconnected reports connected even when
        // playback stays stopped.
        isDisconnected = false;
        LogUtils.LOGD(TAG, "-------onConnected------");
        // Resumes only when playback is not running, the disconnection lasted under
        // MAX_CONNECTIVITY_LOST_TIME (10 seconds), and the user did not pause manually.
        if (!isPlaying() && elapsedTimeSinceDisconnection < Constants.MAX_CONNECTIVITY_LOST_TIME && !getIsPauseManually()){
            // was disconnected less than preset timeout (10 seconds), resume playback
            mController.getTransportControls().play();
            mAudioServiceNotification.onShowNotification(true);
            LogUtils.LOGD(TAG, "showNotification play");
        } else if(MusicNotification.notificationExists()) {
            mAudioServiceNotification.onShowNotification(false);
            LogUtils.LOGD(TAG, "showNotification notplay");
        }
    }

    /**
     * Set by onDisconnectedOrFailed and cleared by onConnected. onConnectingOrAuthenticating and
     * onDisconnecting leave it unchanged.
     */
    private boolean isDisconnected = false;
    public boolean isNetworkDisconnected() {
        return isDisconnected;
    }

    @Override
    public void onConnectingOrAuthenticating() {
        LogUtils.LOGD(TAG, "-------onConnectingOrAuthenticating------");
        //NOTE If radio or audio is playing then stop it when user turns off wifi
        if (isPlaying()) {
            stopOrPause();
        }
    }

    @Override
    public void onDisconnecting() {
        LogUtils.LOGD(TAG, "-------onDisconnecting------");
        // Same stop-or-pause as while connecting. Only a full disconnect also sets isDisconnected
        // and refreshes the notification.
        if (isPlaying()) {
            stopOrPause();
        }
    }

    @Override
    public void onDisconnectedOrFailed() {
        LogUtils.LOGD(TAG, "-------onDisconnectedOrFailed------");
        isDisconnected = true;
        if (isPlaying()) {
            stopOrPause();
            generateNotification(true);
            LogUtils.LOGD(TAG, "onDisconnectedOrFailed true");
        }
    }


    /**
     * Decides by the playlist held in the shared manager. Live playlists stop, and the session's
     * onStop then releases the player and the locks. On-demand playlists pause, which keeps the
     * position for resume. With no current playlist nothing happens.
     */
    public void stopOrPause(){
        LogUtils.LOGD(TAG, "-------stopOrPause------");
        AbstractPlaylist currentPlaylist = CbcApplication.sPlaylistManager.getCurrentPlaylist();

        if(currentPlaylist != null) {
            // if the current playlist is LIVE or PROGRAM -> stop.
            if(currentPlaylist.hasLivePlayableItems()) {
                mController.getTransportControls().stop();
            }
            //if the current playlist is VOD or On-DEMAND -> pause.
            else {
                mController.getTransportControls().pause();
            }
        }
    }

    public MediaControllerCompat getMediaController() {
        return mController;
    }

    public MediaSessionCompat getMediaSession() {
        return mSession;
    }

    /**
     * Synchronized because the worker thread writes this flag for notification intents, while
     * other callbacks read and write it from their own threads.
     */
    public synchronized void setIsPausedManually(boolean paused) {
        isPausedManually = paused;
    }

    public synchronized boolean getIsPauseManually() {
        return isPausedManually;
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        LogUtils.LOGD(TAG, "onRendererInitializationError : " + e.getMessage());
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        LogUtils.LOGD(TAG, "onAudioTrackInitializationError : " + e.getMessage());
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        LogUtils.LOGD(TAG, "onAudioTrackWriteError : " + e.getMessage());
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        LogUtils.LOGD(TAG, "onAudioTrackUnderrun ");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        LogUtils.LOGD(TAG, "onDecoderInitializationError : " + e.getMessage());
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        LogUtils.LOGD(TAG, "onCryptoError : " + e.getMessage());

    }

    /**
     * A socket timeout schedules the doze wake alarm through AlarmManager.setWakeFromDozeAlarm.
     * Every load error shows a toast, and this method itself neither stops nor retries playback.
     */
    @Override
    public void onLoadError(int sourceId, IOException e) {
        LogUtils.LOGD(TAG, "onLoadError : " + e.getMessage());
        if (e instanceof SocketTimeoutException) {
            AlarmManager.setWakeFromDozeAlarm(this);
        }
        Toast.makeText(getApplicationContext(), "Error Loading Track", Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        LogUtils.LOGD(TAG, "onDrmSessionManagerError : " + e.getMessage());

    }

    /**
     * Records the previous state, mirrors the new ExoPlayer state into mCurrentPlaybackState and
     * picks the UI broadcast for it. At the end it refreshes the notification and sends that
     * broadcast. STATE_IDLE leaves intentAction empty, so no broadcast goes out.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        LogUtils.LOGD(TAG, "onStateChanged, playwhenready: " + playWhenReady);
        mPreviousPlaybackState = mCurrentPlaybackState;
        String intentAction = "";
        boolean shouldNextTrackPlay = false;

        switch(playbackState) {
            case ExoPlayer.STATE_IDLE:
                LogUtils.LOGD(TAG, "State Idle");
                mCurrentPlaybackState = ExoPlayer.STATE_IDLE;
                break;
            case ExoPlayer.STATE_PREPARING:
                LogUtils.LOGD(TAG, "State Preparing");
                mCurrentPlaybackState = ExoPlayer.STATE_PREPARING;
                intentAction = SERVICE_UPDATE_UI_PREPARING;
                // A new handler is made on the callback's thread at each preparation.
                // mRetryConnect becomes true only here, so onError never posts a retry while the
                // handler is still null.
                mConnectHandler = new Handler();
                mRetryConnect = true;
                break;
            case ExoPlayer.STATE_BUFFERING:
                LogUtils.LOGD(TAG, "State Buffering");
                mCurrentPlaybackState = ExoPlayer.STATE_BUFFERING;
                intentAction = SERVICE_UPDATE_UI_BUFFERING;
                break;
            case ExoPlayer.STATE_READY:
                LogUtils.LOGD(TAG, "State Ready");
                mCurrentPlaybackState = ExoPlayer.STATE_READY;
                // Reaching READY ends the retry window, drops any reconnect still queued and gives
                // the next error a full set of retries.
                mRetryConnect = false;
                mReconnectCount = 0;
                if (mConnectHandler != null) {
                    mConnectHandler.removeCallbacks(mConnectRunnable);
                }
                intentAction = SERVICE_UPDATE_UI_PREPARED;
                errorTriggered = false;
                if (playWhenReady) {
                    // Playing cancels the idle stop, while ready but paused starts the STOP_DELAY
                    // countdown.
                    stopDelayedHandlers();
                } else {
                    runDelayedHandlers();
                }
                break;
            case ExoPlayer.STATE_ENDED:
                LogUtils.LOGD(TAG, "State Ended");
                mCurrentPlaybackState = ExoPlayer.STATE_ENDED;
                mCurrentPlayer.setPlayWhenReady(false);

                intentAction = SERVICE_UPDATE_UI_PLAYBACK_COMPLETE;

                // Local playback always advances; remote playback only after a ready state
                if (!isRemotePlaybackLocation() || mPreviousPlaybackState == ExoPlayer.STATE_READY)
                {
                    shouldNextTrackPlay = true;
                }

                if (isCasting()) {
                    shouldNextTrackPlay = true;
                }

                LogUtils.LOGD(TAG, "should next track play: " + shouldNextTrackPlay);

                // Advances only on-demand playlists. Example: remote but not casting with previous
                // state BUFFERING gives no advance. Local playback ending an on-demand track
                // tracks chapter complete, also tracks the whole item for a first-play playlist on
                // its last track, then calls getNextTrack.
                if (mCurrentPlaylist != null &&
                        !mCurrentPlaylist.hasLivePlayableItems() &&
                        shouldNextTrackPlay) {
                    if (analyticsProvider != null) {
                        analyticsProvider.trackChapterComplete();
                        if (mCurrentPlaylist instanceof AudioFirstPlayPlaylist &&
                                mCurrentPlaylist.isCurrentTrackLast()) {
                            analyticsProvider.trackComplete();
                        }
                    }
                    CbcApplication.sPlaylistManager.getNextTrack();
                }
                break;
        }

        // Runs for every state, including IDLE, so the notification follows playWhenReady even
        // when no UI broadcast is sent.
        generateNotification(playWhenReady);
        updateUI(intentAction);

    }

    /**
     * Run the handlers to stop the audio service after a set amount of time
     */
    private void runDelayedHandlers() {
        LogUtils.LOGD(TAG, "runDelayedHandlers");
        // Clearing first restarts the countdown. Example: paused at minute 0 and again at minute
        // 5, the stop fires at minute 15, not at minute 10.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    /**
     * Stop all handlers associated with the Audio service
     */
    private void stopDelayedHandlers() {
        LogUtils.LOGD(TAG, "stopDelayedHandlers");
        // Removes every queued message, including a pending idle stop.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
    }


    public int getCurrentPlaybackState() {
        return mCurrentPlaybackState;
    }

    /**
     * Broadcasts only when the action is non-empty and the current playlist has a track. Receivers
     * get that track's id as "trackId".
     */
    public void updateUI(String intentAction) {
        if(intentAction.length() > 0) {
            if (mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null) {
                Intent uiUpdateBroadcast = new Intent(intentAction);
                uiUpdateBroadcast.putExtra("trackId", mCurrentPlaylist.getCurrentTrack().getId());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(uiUpdateBroadcast);
            }
        }
    }

    public synchronized void setErrorTriggered(boolean error) {
        errorTriggered = error;
    }

    public synchronized boolean getErrorTriggered() {
        return errorTriggered;
    }

    @Override
    public void onError(Exception e) {
        errorTriggered = true;

        LogUtils.LOGD(TAG, "onError : " + e.getMessage());

        // Retries while the current preparation has not yet retried and at most
        // MAX_RECONNECT_COUNT retries are counted. Example: provided each retry reaches
        // STATE_PREPARING again, errors seen at counts 0, 1 and 2 each post a retry. The error
        // seen at count 3 takes the failure path.
        if(mRetryConnect && mReconnectCount <= MAX_RECONNECT_COUNT) {
            mConnectHandler.post(mConnectRunnable);
        } else {
            // Failure path: stops through the session, releases the player, tells the UI, and
            // marks a manual pause so onConnected will not restart the stream.
            mController.getTransportControls().stop();
            releasePlayer();
            Intent uiUpdateBroadcast = new Intent(SERVICE_UPDATE_UI_PLAYBACK_ERROR);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(uiUpdateBroadcast);
            setIsPausedManually(true);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LogUtils.LOGD(TAG, "onVideoSizeChanged ");
    }

    /**
     * Publishes the session state for an action string. For a pause before READY and for stop, it
     * also tears playback down. Returns false only when no session exists. While playing, live
     * items offer only stop, and on-demand items offer pause and skip.
     */
    private boolean setMediaSessionPlaybackState(String action) {
        boolean output = false;
        if (mSession != null) {
            output = true;
            LogUtils.LOGD(TAG, "action: " + action);
            switch (action) {
                // Playing and buffering states use speed 1 so the session's position estimate
                // keeps moving, and the paused state uses speed 0. The position is always given as
                // 0.
                case SERVICE_UPDATE_UI_BUFFERING:
                    mSession.setPlaybackState(
                            new PlaybackStateCompat.Builder()
                                    .setState(PlaybackStateCompat.STATE_BUFFERING, 0, 1)
                                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                                    .build());
                    break;
                case SERVICE_PLAY_AUDIO:
                case SERVICE_RESUME_AUDIO:
                case SERVICE_SKIP_AUDIO:
                case SERVICE_SKIP_PREV_AUDIO:
                    if (mCurrentPlaylist != null && mCurrentPlaylist.hasLivePlayableItems()) {
                        mSession.setPlaybackState(
                                new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                                        .setActions(PlaybackStateCompat.ACTION_STOP)
                                        .build());
                    } else {
                        mSession.setPlaybackState(
                                new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                                        .setActions(PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PAUSE)
                                        .build());
                    }
                    break;
                case SERVICE_PAUSE_AUDIO:
                    mSession.setPlaybackState(
                            new PlaybackStateCompat.Builder()
                                    .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                                    .setActions(PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY)
                                    .build());
                    // A pause that arrives before READY also releases the player and the locks and
                    // starts the idle countdown. resume then builds a new player, because
                    // mCurrentPlayer is null.
                    if (mCurrentPlaybackState != ExoPlayer.STATE_READY) {
                        releasePlayer();
                        runDelayedHandlers();
                        releaseLocks();
                    }
                    break;
                // Stop publishes no new state. It releases the player, starts the idle countdown
                // and frees the wifi and wake locks.
                case SERVICE_STOP_AUDIO:
                    releasePlayer();
                    runDelayedHandlers();
                    releaseLocks();
                    break;
                // Any other action publishes STOPPED. Live items offer play only, and other items
                // offer play and skip.
                default:
                    if (mCurrentPlaylist.hasLivePlayableItems()) {
                        mSession.setPlaybackState(
                                new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1)
                                        .setActions(PlaybackStateCompat.ACTION_PLAY)
                                        .build());
                    } else {
                        mSession.setPlaybackState(
                                new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1)
                                        .setActions(PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY)
                                        .build());
                    }
                    break;
            }
        }
        return output;
    }

    /**
     * Runs on the worker thread through ServiceHandler and turns each action into a
     * transport-control call on the session controller, so the real work happens in the session
     * callbacks. The "notification_action" extra marks taps on the notification, and only those
     * change the manual-pause flag.
     */
    private void onHandleIntent(Intent intent) {
        if(intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            boolean isTriggeredByNotification = intent.getBooleanExtra("notification_action", false);

            switch (action) {
                case SERVICE_PLAY_AUDIO:
                    LogUtils.LOGD(TAG, "=======SERVICE_PLAY_AUDIO======");
                    // A play from the notification only clears the manual-pause flag. Other
                    // sources record a new analytics load when the playlist id differs from the
                    // last played one, when nothing has been played yet, or when the playlist is
                    // live. Pressing play again on the same on-demand playlist therefore records
                    // nothing.
                    if (isTriggeredByNotification) {
                        setIsPausedManually(false);
                    } else
                    if (mCurrentPlaylist != null &&
                            ((mCurrentPlaylist.getId() != null && !mCurrentPlaylist.getId().equalsIgnoreCase(mLastPlayedId)) || //item playing is not equal to previous
                                    mLastPlayedId.isEmpty() || // previous item is empty
                                    mCurrentPlaylist instanceof AudioLivePlaylist)) { // item playing is live

                        HashMap<String, String> metadata = new HashMap<>();

                        metadata.put("appname", getString(R.string.analytics_app_name));
                        metadata.put("appversion", "2.5.2");
                        metadata.put("os", "android");
                        metadata.put("osversion", Build.VERSION.RELEASE);
                        // either web or native
                        metadata.put("webornative", "native");

                        metadata.put("audiovideo.contentarea", "music");
                        metadata.put("audiovideo.contentid", mCurrentPlaylist.getId());

                        // Live: the duration is "-1", the stream title comes from the playlist
                        // name, and the current program's title is added when one is known. The
                        // content type depends on the IS_FR resource.
                        if (mCurrentPlaylist instanceof AudioLivePlaylist) {
                            Program currentProgram = ((AudioLivePlaylist) mCurrentPlaylist).getCurrentProgram();
                            metadata.put("audiovideo.streamtitle", mCurrentPlaylist.getName());
                            if(currentProgram != null) {
                                metadata.put("audiovideo.show", currentProgram.getProgramTitle());
                            }
                            metadata.put("audiovideo.duration", "-1");
                            metadata.put("audiovideo.mediatype", "audio");
                            if (getResources().getBoolean(R.bool.IS_FR)) {
                                metadata.put("audiovideo.contenttype", "live-radio");
                            } else {
                                metadata.put("audiovideo.contenttype", "raw-audio");
                            }
                            metadata.put("audiovideo.streamtype", ((AudioLivePlaylist) mCurrentPlaylist).getType().getType());
                        } else {
                            // On-demand: the duration is "1". For first-play, the content type
                            // depends on exclusivity and IS_FR; for example, exclusive with IS_FR
                            // false gives "raw-audio". On-demand playlists add their genre name
                            // when one is set.
                            metadata.put("audiovideo.title", mCurrentPlaylist.getName());
                            metadata.put("audiovideo.show", mCurrentPlaylist.getName());
                            metadata.put("audiovideo.duration", "1");
                            metadata.put("audiovideo.mediatype", "audio");
                            metadata.put("audiovideo.streamtype", mCurrentPlaylist.getType().getType());
                            if (mCurrentPlaylist instanceof AudioFirstPlayPlaylist) {
                                metadata.put("audiovideo.contenttype", ((AudioFirstPlayPlaylist) mCurrentPlaylist).getIsExclusive() ? (getResources().getBoolean(R.bool.IS_FR) ? "primeur" : "raw-audio") : (getResources().getBoolean(R.bool.IS_FR) ? "ecoute-integral" : "raw-audio"));
                            } else if (mCurrentPlaylist instanceof AudioOnDemandPlaylist) {
                                if (getResources().getBoolean(R.bool.IS_FR)) {
                                    metadata.put("audiovideo.contenttype", "webradio");
                                } else {
                                    metadata.put("audiovideo.contenttype", "raw-audio");
                                }

                                Genre genre = ((AudioOnDemandPlaylist) mCurrentPlaylist).getGenre();
                                if (genre != null) {
                                    String genreName = genre.getName();
                                    Log.d(TAG, "Genre: " + genreName);
                                    metadata.put("audiovideo.genre", genreName);
                                }
                            }

                        }

                        if(analyticsProvider != null) {

                            // The current playlist and track are handed to the adapter first. An
                            // exception there is logged, and the load and session start are still
                            // tracked.
                            if (CbcApplication.sAnalyticsAdapter != null && mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null) {
                                try {
                                    CbcApplication.sAnalyticsAdapter.setCurrentData(mCurrentPlaylist, mCurrentPlaylist.getCurrentTrack());
                                } catch (Exception e) {
                                    LogUtils.LOGE(TAG, e.getMessage());
                                }
                            }


                            analyticsProvider.trackVideoLoad(metadata);
                            analyticsProvider.trackSessionStart();
                        }
                    }

                    LogUtils.LOGD(TAG, "Play Audio");

                    // Play is forwarded whether or not the analytics block ran.
                    mController.getTransportControls().play();
                    break;
                case SERVICE_PAUSE_AUDIO:
                    LogUtils.LOGD(TAG, "Pause Audio");

                    // Pause, resume and stop from the notification set or clear the manual-pause
                    // flag. The same actions from any other source leave it as it was.
                    if(isTriggeredByNotification) {
                        setIsPausedManually(true);
                    }

                    mController.getTransportControls().pause();
                    break;
                case SERVICE_RESUME_AUDIO:
                    LogUtils.LOGD(TAG, "Resume Audio");

                    if(isTriggeredByNotification) {
                        setIsPausedManually(false);
                    }

                    mController.getTransportControls().play();
                    break;
                case SERVICE_STOP_AUDIO:
                    LogUtils.LOGD(TAG, "Stop Audio");

                    if(isTriggeredByNotification) {
                        setIsPausedManually(true);
                    }

                    mController.getTransportControls().stop();
                    break;
                case SERVICE_SKIP_AUDIO:
                    LogUtils.LOGD(TAG, "skipToNext");

                    // Skips go straight to the session, and its callbacks decide whether the
                    // current playlist allows them.
                    mController.getTransportControls().skipToNext();

                    break;
                case SERVICE_SKIP_PREV_AUDIO:
                    LogUtils.LOGD(TAG, "skip to previous track");

                    mController.getTransportControls().skipToPrevious();
                    break;
            }
        } else {
            LogUtils.LOGE(TAG, "Null Intent Received!");
        }
    }

    /**
     * Checks only the playlist's type, while most other code decides with hasLivePlayableItems.
     */
    public boolean isLive(){
        return mCurrentPlaylist instanceof AudioLivePlaylist;
    }

    public boolean isCasting() {
        return mCastPlayer.deviceIsCasting();
    }

    /**
     * Starts the current playlist from the beginning: zeroes the saved position, records the
     * playlist id, refreshes lineups, optionally releases the old player, then calls setupPlayer.
     * Releasing matters when the stream changed, because setupPlayer keeps an existing player
     * together with the renderer builder it was created with.
     */
    private void play(boolean shouldReleasePlayer, boolean autoplay){
        Log.d(TAG, "onPlay() called. - Quillon");

        LogUtils.LOGD(TAG, "onPlay shouldRelease: " + shouldReleasePlayer  +", autoplay: " + autoplay);
        mLastPlayedPosition = 0;
        AbstractPlaylist p = CbcApplication.sPlaylistManager.getCurrentPlaylist();
        mLastPlayedId = (p != null) ? p.getId() : "";

        if (p.getId() != null) {
            Log.d(TAG, "onPlay(); Playlist itemId: " + p.getId() + "; itemName: " + p.getName() + "\n");
            refreshLineups(p.getId());
        }

        if (shouldReleasePlayer){
            LogUtils.LOGD(TAG, "Should release");
            releasePlayer();
        }

        setupPlayer(autoplay);
    }

    /**
     * Stores the id as "current_item_id" in the "current_playlist_item" preferences, then sends a
     * global broadcast, not a local one, with broadcastAction "refresh_lineups". onPause and
     * onStop pass "0".
     */
    public void refreshLineups(String playListId)
    {
        LogUtils.LOGD(TAG, "refreshLineups...");
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("current_item_id", playListId);
        editor.apply();

        Intent broadcastIntent = new Intent("ca.cyletra.android.broadcast");
        broadcastIntent.putExtra("broadcastAction", "refresh_lineups");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Halts output without releasing the player. It saves the position together with the playlist
     * and track ids, which makes isPaused true, so the session's onPlay resumes instead of
     * restarting. Does nothing when no player exists.
     */
    public void pause(){
        if (mCurrentPlayer != null)
        {
            LogUtils.LOGD(TAG, "pause");
            mCurrentPlayer.setPlayWhenReady(false);
            mLastPlayedPosition = mCurrentPlayer.getCurrentPosition();

            AbstractPlaylist p = CbcApplication.sPlaylistManager.getCurrentPlaylist();

            Log.d(TAG, "onPause(); Playlist itemId: " + p.getId() + "; itemName: " + p.getName() + "\n");

            refreshLineups(p.getId());

            mLastPlayedId = (p != null) ? p.getId() : "";

            AbstractTrack t = mCurrentPlaylist.getCurrentTrack();
            mLastPlayedTrackId = (t != null) ? t.getId() : "";

           LogUtils.LOGD(TAG, "saving position: " + mLastPlayedPosition + " current position: " + mCurrentPlayer.getCurrentPosition() );
        }
    }

    public void resume(boolean autoplay){
        LogUtils.LOGD(TAG, "resume");
        // A pause before READY released the player: a new one starts at the saved position.
        if(mCurrentPlayer == null) {
            setupPlayer(autoplay);
        }
        if(mCurrentPlayer != null) {
            LogUtils.LOGD(TAG, "start, lastPlayedPosition: " + mLastPlayedPosition);

            AbstractPlaylist p = CbcApplication.sPlaylistManager.getCurrentPlaylist();
            Log.d(TAG, "onResume(); Playlist itemId: " + p.getId() + "; itemName: " + p.getName() + "\n");
            refreshLineups(p.getId());

            // Playback starts before the seek. The saved position is then cleared, so isPaused
            // turns false afterwards.
            startPlayback(autoplay, true);

            if (mLastPlayedPosition > 0) {
                mCurrentPlayer.seekTo(mLastPlayedPosition);
                mLastPlayedPosition = 0;
            }
        }
    }

    /**
     * True only after a pause on the same playlist and track. Example: pausing at position 42000
     * on playlist "a" with track "t1" gives true while "a" and "t1" are current. Moving to "t2",
     * or a play that zeroes the position, makes it false.
     */
    public synchronized boolean isPaused() {
        return mCurrentPlaylist != null &&
                mLastPlayedPosition != 0 &&
                mLastPlayedId.equalsIgnoreCase(mCurrentPlaylist.getId()) &&
                mCurrentPlaylist.getCurrentTrack() != null &&
                mLastPlayedTrackId.equalsIgnoreCase(mCurrentPlaylist.getCurrentTrack().getId());

    }

    /**
     * Unlike isPaused, it ignores position and track and requires the manual-pause flag. It
     * therefore covers items stopped from the notification, by exhausted retries or by the idle
     * timer.
     */
    public synchronized boolean isPlaylistPaused() {
        return  mCurrentPlaylist != null && mLastPlayedId != null && isPausedManually && mLastPlayedId.equalsIgnoreCase(mCurrentPlaylist.getId());
    }

    /**
     * Stops playback, then cancels the notification instead of refreshing it.
     */
    public void disableForAbroad(){
        stop();

        mAudioServiceNotification.cancelNotification();
    }

    /**
     * Clearing the saved position makes isPaused false, so the next play restarts instead of
     * resuming. With no player, nothing happens.
     */
    public void stop(){
        LogUtils.LOGD(TAG, "stop called jadda");

        if(mCurrentPlayer != null) {
            mLastPlayedPosition = 0;
            mCurrentPlayer.setPlayWhenReady(false);
            mCurrentPlayer.stop();
            releasePlayer();
        }
    }

    /**
     * Called for each new CbcMusicAudioPlayer, so the service receives both its internal errors
     * and its state changes.
     */
    private void setListeners(){
        mMediaPlayer.setInternalErrorListener(this);
        mMediaPlayer.addListener(this);
    }

    public long getMediaCurrentPosition() {
        return (mCurrentPlayer != null) ? mCurrentPlayer.getCurrentPosition() : 0;
    }

    public long getLastPlayedPosition(){
        return mLastPlayedPosition;
    }

    /**
     * Kept for the next startPlayback, which applies the position only when the current track's id
     * equals lastPlayedId.
     */
    public void setLastPlayedRemoteMediaInfo(String lastPlayedId, long lastPlayedPosition) {
        mLastPlayedRemoteMediaId = lastPlayedId;
        mLastPlayedRemoteMediaPosition = lastPlayedPosition;
    }

    /**
     * Needs a current track with a stream URL; without one nothing is prepared and mCurrentPlayer
     * stays as it was. The state is forced to IDLE before prepare, so it describes the new player
     * until onStateChanged reports.
     */
    private void setupPlayer(boolean autoplay){
        LogUtils.LOGD(TAG, "setupPlayer");

        if(mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null) {

            String currentStreamUrl = mCurrentPlaylist.getCurrentTrack().getCurrentStreamUrl();
            LogUtils.LOGD(TAG, "currentStreamUrl : " + currentStreamUrl);
            if (currentStreamUrl != null) {
                if (mMediaPlayer == null){
                    mMediaPlayer = new CbcMusicAudioPlayer(getRendererBuilder(currentStreamUrl));
                    setListeners();
                }

                mCurrentPlaybackState = ExoPlayer.STATE_IDLE;
                mMediaPlayer.prepare();

                // Must follow the player creation above. Otherwise mCurrentPlayer may still be
                // unset after releasePlayer.
                setCurrentAudioPlayer();

                getApplicationContext().getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
                startPlayback(autoplay, false);

            }

        }
    }

    /**
     * Reflects playWhenReady, so buffering with intent to play counts as playing, while a ready
     * but paused player does not.
     */
    public synchronized boolean isPlaying(){
        return mCurrentPlayer != null && mCurrentPlayer.getPlayWhenReady();
    }

    /**
     * Takes the wifi and wake locks, then requests permanent music focus; playback starts only
     * when focus is granted. Example: remote info "t1" at 30000 with current track "t1" starts at
     * 30000. A different track keeps mLastPlayedPosition, and the remote info is cleared in both
     * cases.
     */
    private void startPlayback(boolean autoplay, boolean isResume){
        LogUtils.LOGD(TAG, "startPlayback");
        acquireLocks();
        int afResult = mAudioManager.requestAudioFocus(mAfChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if(afResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.LOGD(TAG, "request granted - playing audio");

            AbstractTrack track = getCurrentTrack();
            String trackId = (track != null) ? track.getId() : "";

            // apply saved position in chromecast only if track id is the same
            if (mLastPlayedRemoteMediaPosition > 0 && mLastPlayedRemoteMediaId.equals(trackId)) {
                mLastPlayedPosition = mLastPlayedRemoteMediaPosition;
            }

            // clear remote media info once playback starts
            mLastPlayedRemoteMediaPosition = 0;
            mLastPlayedRemoteMediaId = "";

            mCurrentPlayer.startPlayback(mLastPlayedPosition, autoplay, isResume);
        } else {
            LogUtils.LOGD(TAG,"request denied - result: " + afResult);
        }
    }

    /**
     * A transient focus loss, such as a ringing call, stops live items or pauses others and
     * remembers the loss, so the next GAIN plays again. A permanent loss gives focus up, stops,
     * switches an existing notification to paused and also sets focusLost.
     */
    private final AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                LogUtils.LOGD(TAG, "onAudioFocuschange | audio focus loss transient");
                // Reacts only if something was playing locally or casting. A transient loss while
                // idle leaves focusLost false, so regaining focus starts nothing.
                if ((isPlaying() || isCasting()) && mCurrentPlaylist != null){
                    LogUtils.LOGD(TAG, "is playing, handle phone ringing");
                    if (mCurrentPlaylist.hasLivePlayableItems()) {
                        mController.getTransportControls().stop();
                    } else {
                        mController.getTransportControls().pause();
                    }
                    focusLost = true;
                }
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                LogUtils.LOGD(TAG, "onAudioFocuschange |  gain");
                if(focusLost) {
                    mController.getTransportControls().play();
                    focusLost = false;
                }
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                LogUtils.LOGD(TAG, "onAudioFocuschange | loss");
                mAudioManager.abandonAudioFocus(mAfChangeListener);
                mController.getTransportControls().stop();
                if(MusicNotification.notificationExists()) {
                    mAudioServiceNotification.onReceive(AudioService.this, new Intent("pause"));
                }
                focusLost = true;
            }
        }
    };

    /**
     * Drops any pending reconnect so it cannot restart a released player, then frees the local
     * player. With no local player it does nothing, and mCurrentPlaybackState keeps its value.
     */
    private void releasePlayer(){
        LogUtils.LOGD(TAG, "ReleasePlayer");
        //Remove connect handler callbacks
        if(mMediaPlayer != null) {
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectRunnable);
            }
            mMediaPlayer.release();
            // mCurrentPlayer follows, so no caller reaches the released player.
            mMediaPlayer = null;
            setCurrentAudioPlayer();
            mCurrentPlaybackState = ExoPlayer.STATE_IDLE;
        }
    }

    /**
     * Uses the given extension when present, otherwise the URI's last path segment. For example,
     * "/live/playlist.m3u8" with "" yields "playlist.m3u8" and TYPE_HLS.
     */
    private int inferContentType(Uri uri, String fileExtension) {
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }


    // Picks a renderer builder matching the stream type
    private CbcMusicAudioPlayer.RendererBuilder getRendererBuilder(String streamUrl) {
        // Maps the inferred type to a builder: SmoothStreaming, HLS, or the extractor for plain
        // files. Any other type, such as DASH, throws IllegalStateException, which propagates out
        // of setupPlayer or onCreate.
        String userAgent = Util.getUserAgent(this, "CbcMusic");
        int contentType = inferContentType(Uri.parse(streamUrl), "");
        CbcMusicAudioPlayer.RendererBuilder builder;
        switch (contentType) {
            case Util.TYPE_SS:
                builder = new SmoothStreamingRendererBuilder(this, userAgent, streamUrl, new SmoothStreamingTestMediaDrmCallback());
                break;
            case Util.TYPE_HLS:
                builder = new HlsRendererBuilder(getApplicationContext(), userAgent, streamUrl);
                break;
            case Util.TYPE_OTHER:
                builder = new ExtractorRendererBuilder(getApplicationContext(), userAgent, Uri.parse(streamUrl));
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
        return builder;
    }


    /**
     * Order matters here. The worker thread must exist before onStartCommand queues intents, the
     * session before anything uses mController, and the cast player before updatePlaybackLocation
     * chooses mCurrentPlayer.
     */
    @Override
    public void onCreate() {
        LogUtils.LOGD(TAG, "onCreate");
        super.onCreate();

        // The worker thread serves only ServiceHandler, and its looper runs for the whole life of
        // the service: onDestroy quits it.
        HandlerThread thread = new HandlerThread("AudioService:WorkerThread");
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        String currentStreamUrl = null;
        if (mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null)
        {
            currentStreamUrl = mCurrentPlaylist.getCurrentTrack().getCurrentStreamUrl();
        }

        if (currentStreamUrl != null) {
            // Create the player and set it to listen for internal errors
            mMediaPlayer = new CbcMusicAudioPlayer(getRendererBuilder(currentStreamUrl));
            setListeners();
        }

            // Get a handle on the AudioManager
            mAudioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            //This is for network connectivity
            mConnectionReceiver = new ConnectionChangeReceiver(this);

            //This is for headphone
            mHeadsetReceiver = new HeadsetReceiver();

            //Register both receivers
            CbcApplication.getInstance().registerConnectionReceivers(mConnectionReceiver);
            CbcApplication.getInstance().registerReceiver(mHeadsetReceiver, headsetIntentFilter);

            if (mSession == null)
            {
                // Set up the media session
                initMediaSessions();
            }

        // Shares this service with the analytics adapter, and setAnalyticsProvider depends on this
        // assignment.
        CbcApplication.sAnalyticsAdapter = CbcAnalyticsAdapter.getInstance();
        CbcApplication.sAnalyticsAdapter.setAudioService(this);

        mLotameTracker = new LotameTracker(this);

        mCastPlayer = new CastPlayer(this);
        PlaybackLocation playbackLocation = PlaybackLocation.LOCAL;

        // Starts in REMOTE when a cast session is already connected, so the first command already
        // goes to the cast player.
        if(mCastPlayer.isConnected()) {
            playbackLocation = PlaybackLocation.REMOTE;
        }

        updatePlaybackLocation(playbackLocation);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.LOGD(TAG, "onBind");
        return mBinder;
    }

    /**
     * Handle Audio Service variables depending on the user's actions
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes mCurrentPlaylist from the manager on every non-null intent, even when no
        // bundle arrives, before the intent is queued.
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            LogUtils.LOGD(TAG, "onStartCommand action: " + intent.getAction());
            mPlaylistManagerArgs = intent.getBundleExtra("playlist_manager_bundle");

            if(CbcApplication.sPlaylistManager != null && CbcApplication.sPlaylistManager.getCurrentPlaylist() != null) {
                mCurrentPlaylist = CbcApplication.sPlaylistManager.getCurrentPlaylist();
                String playlistId = mCurrentPlaylist.getId();

                // The playlist observer is registered only when the start intent carries the
                // playlist manager bundle, and only for the current playlist.
                if (mPlaylistManagerArgs != null) {
                    LogUtils.LOGD(TAG, "initplaylist registering the content observer");
                    // Unregistering first keeps a single registration when start intents repeat.
                    getContentResolver().unregisterContentObserver(playlistDataObserver);
                    registerContentObserver(playlistId, playlistDataObserver);
                }
            }
        }

        // Processing moves to the worker thread, with startId in arg1 and the intent, possibly
        // null, in obj. Because the return value is START_STICKY_COMPATIBILITY, a restart after
        // the process is killed may deliver no intent, and onHandleIntent only logs that case.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);

        // Each start command clears the error flag, even while its queued intent is still pending.
        errorTriggered = false;

        //START_STICKY_COMPATIBILITY describes how the service handles being killed
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Cancels every notification the app has posted, not only this service's, and leaves the
     * foreground state.
     */
    public void destroyNotification(){
        mAudioServiceNotification.stopNotification();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancelAll();
        stopForeground(true);
        LogUtils.LOGD(TAG, "destroyNotification");
    }

    /**
     * A pending disableNextNotification swallows exactly one call. Otherwise a missing current
     * playlist removes the notification, and any playlist shows it in the form playWhenReady
     * selects. Nothing happens before initMediaSessions creates the notification helper.
     */
    public void generateNotification(boolean playWhenReady){
        if (mAudioServiceNotification != null) {
            if(disableNextNotification){
                disableNextNotification = false;
            } else {

                AbstractPlaylist p = CbcApplication.sPlaylistManager.getCurrentPlaylist();
                if(p == null)
                {
                    destroyNotification();
                    return;
                }

                if(mCurrentPlaybackState == ExoPlayer.STATE_BUFFERING){
                }
                LogUtils.LOGD(TAG, "generate Notific disblenext: " + disableNextNotification);
                if(!disableNextNotification) {
                    mAudioServiceNotification.onShowNotification(playWhenReady);
                }
            }
        }
    }

    /**
     * Creates the media session and its transport control callbacks
     * */
    private void initMediaSessions() {
        // Builds the session, its media-button receiver, the notification helper and the
        // controller that every transport call in this class goes through. An exception is only
        // logged, which can leave some of these fields unset.
        try {
            LogUtils.LOGD(TAG, "initMediaSessions");
            mMediaButtonReceiver = new ComponentName(getApplicationContext(), RemoteControlReceiver.class);
            mSession =  new MediaSessionCompat(this, TAG, mMediaButtonReceiver, null);

            mAudioServiceNotification =  new MusicNotification(this);

            Intent mediaButtonIntent = new Intent(getApplicationContext(), RemoteControlReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), R.integer.media_button_id, mediaButtonIntent, 0);

            mSession.setMediaButtonReceiver(pendingIntent);

            mController = mSession.getController();

            // These flags let the session receive both hardware media buttons and controller
            // commands.
            mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // Initial state: paused at 0, offering play and both skips.
            mSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                                    .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                            .build());

            mSession.setCallback(new MediaSessionCompat.Callback() {
                // Does nothing unless AUTO_START_PLAYBACK is stored as true. Live items always
                // rebuild the player and autoplay. Otherwise a saved pause resumes, and anything
                // else restarts the playlist, without autoplay when it was paused manually, except
                // for first-play playlists.
                @Override
                public void onPlay() {
                    LogUtils.LOGD(TAG, "MediaPlayerService | onPlay");

                    boolean shouldPlay = getApplicationContext().getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE).
                            getBoolean(AUTO_START_PLAYBACK, false);
                    LogUtils.LOGD(TAG, "should play " + shouldPlay);

                    if(CbcApplication.sPlaylistManager != null) {
                        if (shouldPlay)
                        {
                            if(mCurrentPlaylist != null && mCurrentPlaylist.hasLivePlayableItems()) {
                                play(true, true);
                                setMediaSessionPlaybackState(SERVICE_PLAY_AUDIO);
                                if (analyticsProvider != null) {
                                    analyticsProvider.trackPlay();
                                }

                                mLotameTracker.trackPlay(mCurrentPlaylist);

                            } else if (CbcApplication.sService != null) {
                                    // A saved position on the same track resumes there instead
                                    // of restarting the track.
                                    if (CbcApplication.sService.isPaused()) {
                                        resume(true);
                                        setMediaSessionPlaybackState(SERVICE_RESUME_AUDIO);
                                        if (analyticsProvider != null) {
                                            analyticsProvider.trackPlay();
                                        }
                                    } else {
                                        boolean isPlaylistPaused = isPlaylistPaused();

                                        // A manually paused playlist publishes PAUSED again and is
                                        // prepared below without autoplay. First-play playlists
                                        // ignore the flag.
                                        if ((isPlaylistPaused) && !(mCurrentPlaylist instanceof AudioFirstPlayPlaylist)) {
                                            setMediaSessionPlaybackState(SERVICE_PAUSE_AUDIO);
                                        } else {
                                            setMediaSessionPlaybackState(SERVICE_PLAY_AUDIO);
                                            if (analyticsProvider != null) {
                                                HashMap<String, String> metadata = new HashMap<>();
                                                if (mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null) {
                                                    // The current track is cast to CBCAudioTrack.
                                                    // Chapter start and play are tracked only when it
                                                    // has performers.
                                                    CBCAudioTrack audioTrack = (CBCAudioTrack) mCurrentPlaylist.getCurrentTrack();
                                                    metadata.put("audiovideo.artist", audioTrack.getPerformers());

                                                    if (mCurrentPlaylist instanceof AudioFirstPlayPlaylist) {
                                                        metadata.put("audiovideo.album", ((AudioFirstPlayPlaylist) mCurrentPlaylist).getAlbumName());
                                                    } else if (mCurrentPlaylist instanceof AudioOnDemandPlaylist) {
                                                        metadata.put("audiovideo.album", audioTrack.getAlbumTitle());
                                                    }

                                                }
                                                Log.d(TAG, "heartbeat metadata: " + metadata);
                                                if (metadata.get("audiovideo.artist") != null) {
                                                    analyticsProvider.trackChapterStart(metadata);
                                                    analyticsProvider.trackPlay();
                                                }
                                                // mLotameTracker is not told about video playlists.
                                                if ((!(mCurrentPlaylist instanceof VideoPlaylist))) {
                                                    mLotameTracker.trackPlay(mCurrentPlaylist);
                                                }
                                            }
                                        }

                                        if (mCurrentPlaylist instanceof AudioFirstPlayPlaylist){
                                            play(true, true);
                                        } else {
                                            play(true, !isPlaylistPaused);
                                        }

                                    }

                                    // The track is logged on both the resume and the restart path,
                                    // but not on the live path.
                                    if (CbcApplication.sPlaylistManager != null) {
                                        CbcApplication.sPlaylistManager.logTrack();
                                    }
                            }
                        }
                    }
                }
                // With a current track, it pauses, cancels the manager's logging, marks the
                // manager paused and publishes PAUSED. Without one, it stops and runs the stop
                // handling instead.
                @Override
                public void onPause() {
                    super.onPause();
                    Log.d(TAG, "onPause() called. - Quillon");
                    refreshLineups("0");

                    LogUtils.LOGD(TAG, "MediaPlayerService | onPause");
                    if(CbcApplication.sPlaylistManager != null) {
                        if (mCurrentPlaylist != null && mCurrentPlaylist.getCurrentTrack() != null)
                        {
                            pause();
                            CbcApplication.sPlaylistManager.cancelLogging();
                            CbcApplication.sPlaylistManager.setPausedState();
                            setMediaSessionPlaybackState(SERVICE_PAUSE_AUDIO);

                            if (analyticsProvider != null) {
                                analyticsProvider.trackPause();
                            }
                        }
                        else
                        {
                            stop();
                            setMediaSessionPlaybackState(SERVICE_STOP_AUDIO);
                            if (analyticsProvider != null) {
                                analyticsProvider.trackChapterComplete();
                            }
                        }

                    }
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    LogUtils.LOGD(TAG, "MediaPlayerService | onSkipToNext");
                    // The cast player is reset through setLastToPlayZero before any skip check,
                    // even when the skip is then refused.
                    if(isCasting())
                    {
                        mCastPlayer.setLastToPlayZero();
                    }
                    if(CbcApplication.sPlaylistManager != null) {
                        mLastPlayedPosition = 0;

                        // Live playlists cannot skip. On-demand skips need isAllowedToSkip, and
                        // the SKIP_LIMIT resource decides whether each skip counts toward the
                        // limit.
                        if (mCurrentPlaylist != null && !mCurrentPlaylist.hasLivePlayableItems()) {
                            //Make sure the currentStation is not null and user is allowed to skip
                            if (CbcApplication.sPlaylistManager.isAllowedToSkip()) {

                                if(getResources().getBoolean(R.bool.SKIP_LIMIT)) {
                                    CbcApplication.sPlaylistManager.increaseSkipCount();
                                }

                                CbcApplication.sPlaylistManager.getNextTrack();
                                setMediaSessionPlaybackState(SERVICE_SKIP_AUDIO);


                                    // Non-first-play skips are also reported directly through
                                    // Analytics.trackAction. The title joins "webradio|" with the
                                    // accent-stripped slug, so the slug "café-jazz" gives
                                    // "webradio|cafe-jazz".
                                    if (!(mCurrentPlaylist instanceof AudioFirstPlayPlaylist)) {
                                        HashMap<String, Object> contextData = new HashMap<>();
                                        contextData.put("appname", getString(R.string.analytics_app_name));
                                        contextData.put("osversion", Build.VERSION.RELEASE);
                                        contextData.put("os", "android");
                                        contextData.put("appversion", "2.5.2");
                                        contextData.put("webornative", "native");
                                        String action = getString(R.string.analytics_app_name) + ":" + "streamSkip";
                                        contextData.put(getString(R.string.key_analytics_contenttype), "MusicStream");
                                        String title = "webradio" + "|" + StringUtils.stripAccents(mCurrentPlaylist.getSlug());
                                        contextData.put(getString(R.string.key_analytics_title), title);
                                        contextData.put(getString(R.string.key_analytics_contentid), mCurrentPlaylist.getId());
                                        Analytics.trackAction(action, contextData);
                                    }

                            }
                        }
                    }
                }

                // Previous works only for first-play playlists that are not live and allow
                // skipping. It publishes the same state as a forward skip.
                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    if(CbcApplication.sPlaylistManager != null) {
                        if (mCurrentPlaylist != null && !mCurrentPlaylist.hasLivePlayableItems() && mCurrentPlaylist instanceof AudioFirstPlayPlaylist) {

                            if(CbcApplication.sPlaylistManager.isAllowedToSkip()) {
                                CbcApplication.sPlaylistManager.getPreviousTrack();

                                setMediaSessionPlaybackState(SERVICE_SKIP_AUDIO);
                            }
                        }
                    }
                }

                // Always stops and clears the lineup item. With a playlist, it runs the stop
                // handling and reports a pause for on-demand items or completion for live ones.
                // Without a playlist, it drops the notification.
                @Override
                public void onStop() {
                    super.onStop();
                    Log.d(TAG, "onStop() called. - Quillon");
                    LogUtils.LOGD(TAG, "MediaPlayerService | onStop");
                    stop();
                    // As onPause, "0" clears the current item so no equalizer stays on it.
                    refreshLineups("0");
                    if (mCurrentPlaylist != null) {
                        setMediaSessionPlaybackState(SERVICE_STOP_AUDIO);
                        if (!mCurrentPlaylist.hasLivePlayableItems()) {
                            CbcApplication.sPlaylistManager.cancelLogging();
                            if (analyticsProvider != null) {
                                analyticsProvider.trackPause();
                            }
                        } else {

                            if (analyticsProvider != null) {
                                analyticsProvider.trackChapterComplete();
                                analyticsProvider.trackComplete();
                            }

                        }
                    } else {
                        destroyNotification();
                    }
                }
            });

            mSession.setActive(true);

        } catch (Exception e) {
            LogUtils.LOGD(TAG, e.getMessage());
        }
    }

    private boolean focusLost = false;

    /**
     * Returns an open cursor over the playlist's rows with the PROJ columns. The caller must close
     * it, as updatePlaylistDataSetCursor does.
     */
    public Cursor getDataSet(String playlistId){
        Uri uri = PlaylistContract.Playlist.buildPlaylistUri(playlistId);
        String[] projection = PlaylistContract.Playlist.PROJ;
        return getContentResolver().query(uri, projection, null,
                null, null);
    }

    /**
     * notifyForDescendants is false, so only changes reported for this exact playlist URI reach
     * the observer.
     */
    public void registerContentObserver(String playlistId, PlaylistDataObserver observer) {
        Uri uri = PlaylistContract.Playlist.buildPlaylistUri(playlistId);
        getContentResolver().registerContentObserver(uri, false, observer);
    }

    /**
     * On each observed change, rebuilds the track list from the current playlist's rows, hands it
     * to the manager and moves to the next track.
     */
    public void updatePlaylistDataSetCursor(boolean selfChange) {
        LogUtils.LOGD(TAG, "Updating dataset cursor");
        if(mCurrentPlaylist != null) {
            String playlistId = mCurrentPlaylist.getId();
            Cursor cursor = getDataSet(playlistId);

            ArrayList<AbstractTrack> tracks = new ArrayList<>();

            while(cursor.moveToNext()){
                AbstractTrack t;
                DatabaseUtils.dumpCurrentRowToString(cursor);

                // Column indexes are looked up by name for every row, and getColumnIndexOrThrow
                // throws if a column is missing.
                int trackIdIndex = cursor.getColumnIndexOrThrow("data3");
                cursor.getColumnIndexOrThrow("data4");
                int trackTitleIndex = cursor.getColumnIndexOrThrow("data5");
                int trackPerformersIndex = cursor.getColumnIndexOrThrow("data6");
                int trackComposersIndex = cursor.getColumnIndexOrThrow("data7");
                int trackDurationIndex = cursor.getColumnIndexOrThrow("data8");
                int trackAlbumTitleIndex = cursor.getColumnIndexOrThrow("data9");
                int trackApplicationCodeIndex = cursor.getColumnIndexOrThrow("data10");
                int trackAlbumCoverIndex = cursor.getColumnIndexOrThrow("data11");
                int trackAlbumLibraryIndex = cursor.getColumnIndexOrThrow("data12");

                String wamId = cursor.getString(trackIdIndex);
                String applicationCode = cursor.getString(trackApplicationCodeIndex);
                String title;
                if (applicationCode.contains("wamid")) {
                    title = getString(R.string.app_name);
                } else {
                    title = cursor.getString(trackTitleIndex);
                }

                t = new CBCAudioTrack(wamId, title, applicationCode, cursor.getString(trackDurationIndex));

                // Rows whose application code contains "wamid" get the app name as title and a
                // placeholder image. Other rows get full track data. The cover flag is stored as
                // 1 or 0.
                if (applicationCode.contains("wamid")) {
                    String imageUrl = getString(R.string.url_base_image) + "/empty.png";
                    ((CBCAudioTrack) t).setAlbumThumbnail(imageUrl);

                } else {
                    ((CBCAudioTrack) t).setPerformers(cursor.getString(trackPerformersIndex));
                    ((CBCAudioTrack) t).setComposers(cursor.getString(trackComposersIndex));
                    ((CBCAudioTrack) t).setAnalyticsInfo();
                    ((CBCAudioTrack) t).setAlbumTitle(cursor.getString(trackAlbumTitleIndex));
                    ((CBCAudioTrack) t).setAlbumCoverArtExists("1".equals(cursor.getString(trackAlbumCoverIndex)));
                    ((CBCAudioTrack) t).setAlbumLibraryId(cursor.getString(trackAlbumLibraryIndex));


                    // The thumbnail is named after the library id; for example, id "A123" gives
                    // the base URL plus "/A123.png".
                    String imageId = cursor.getString(trackAlbumLibraryIndex);

                    String imageUrl = getString(R.string.url_base_image) + "/" + imageId + ".png";
                    ((CBCAudioTrack) t).setAlbumThumbnail(imageUrl);
                }

                tracks.add(t);

            }

            // Tracks are replaced only when at least one row came back; an empty result leaves the
            // manager untouched.
            if (cursor.getCount() > 0){
                LogUtils.LOGD(TAG, "updatePlaylistDataSetCursor skip");
                CbcApplication.sPlaylistManager.setTracks(tracks);
                CbcApplication.sPlaylistManager.getNextTrack();
            }
            cursor.close();
        }
    }

    /**
     * Requires a provider already created by setAnalyticsProvider.
     */
    public void destroyAnalyticsProvider() {
        analyticsProvider.destroy();
    }

    public LotameTracker getLotameTracker() {
        return mLotameTracker;
    }

    /**
     * Switching location points mCurrentPlayer at the new player at once. It does not stop or
     * transfer playback on the previous one.
     */
    public void updatePlaybackLocation(PlaybackLocation location) {
        mLocation = location;
        setCurrentAudioPlayer();
    }

    private void setCurrentAudioPlayer() {
        LogUtils.LOGD(TAG, "setCurrentAudioPlayer");
        // Any location other than LOCAL, including null before onCreate sets one, selects
        // mCastPlayer.
        mCurrentPlayer = mLocation == PlaybackLocation.LOCAL ? mMediaPlayer : mCastPlayer;
    }

    private boolean isRemotePlaybackLocation() {
        return mLocation == PlaybackLocation.REMOTE;
    }

    /**
     * Reads the manager's playlist, not mCurrentPlaylist, so it reflects changes made before the
     * next start intent.
     */
    public AbstractTrack getCurrentTrack() {
        AbstractPlaylist playlist = CbcApplication.sPlaylistManager.getCurrentPlaylist();
        return  playlist != null ? playlist.getCurrentTrack() : null;
    }

    //NOTE Release locks in the audio service
    private void releaseLocks(){
        // Releases only locks that are currently held, so calling it again with nothing held does
        // nothing.
        if(mWifiLock != null && mWifiLock.isHeld()) {
            LogUtils.LOGD(TAG, "WifiLock is held, releasing...");
            mWifiLock.release();
        }

        if(mWakeLock != null && mWakeLock.isHeld()) {
            LogUtils.LOGD(TAG, "WakeLock is held, releasing...");
            mWakeLock.release();
        }
    }

    public boolean wifiLockNull() {
        return mWifiLock == null;
    }

    public boolean wakeLockNull() {
        return mWakeLock == null;
    }

    //NOTE Acquire lock of type wifiLock and wakelock
    public void acquireLocks() {
        // A new lock is created and acquired whenever the old one is missing or no longer held, so
        // each call leaves exactly one held acquire per lock. The wifi lock keeps the radio in
        // full mode, and the partial wake lock keeps the CPU running while the screen is off.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        if(wifiLockNull() || !mWifiLock.isHeld()) {
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MusicAudioWifiLock");
            LogUtils.LOGD(TAG, "No WifiLock is held, acquire one...");
            mWifiLock.acquire();
        }

        if(wakeLockNull() || !mWakeLock.isHeld()) {

            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MusicAudioWakeLock");
            LogUtils.LOGD(TAG, "No WakeLock is held, acquire one...");
            mWakeLock.acquire();
        }

        if(!wifiLockNull() && mWifiLock.isHeld())
        {
            LogUtils.LOGD(TAG, "WifiLock is held...");
        }

        if(!wakeLockNull() && mWakeLock.isHeld())
        {
            LogUtils.LOGD(TAG, "WakeLock is held...");
        }
    }

    /**
     * Delivers queued start intents on the worker thread, one at a time, in the order
     * onStartCommand sent them.
     */
    private final class ServiceHandler extends  Handler
    {
        public ServiceHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg)
        {
            // msg.arg1 is the startId from the request
            mStartId = msg.arg1;
            onHandleIntent((Intent) msg.obj);
        }
    }

    // Binder that hands out this service instance
    public class LocalBinder extends Binder {
        /**
         * Each call also stores this instance in sAudioService.
         */
        public AudioService getService(){
            sAudioService = AudioService.this;
            return sAudioService;
        }
    }

    /**
     * Reacts to content changes of the playlist URI registered in onStartCommand.
     */
    private class PlaylistDataObserver extends ContentObserver {
        public PlaylistDataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.LOGD(TAG, "updatePlaylistDataSetCursor selfChange value " + selfChange);
            updatePlaylistDataSetCursor(selfChange);
        }
    }

    //Stops or pauses playback when audio is about to become noisy (e.g. headphones unplugged)
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD(TAG, "HeadsetReceiver");
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                stopOrPause();
            }
        }
    }

    /**
     * LOCAL makes mMediaPlayer the current player and REMOTE the cast player. STATE_ENDED also
     * checks it before advancing.
     */
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Created again on each STATE_PREPARING on that callback's thread, and null until the first
     * preparation.
     */
    protected Handler mConnectHandler;
    protected Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
        LogUtils.LOGD(TAG, "Connect runnable");
            // Retries only if still allowed. It clears mRetryConnect so one preparation gets at
            // most one retry, counts the retry and plays again through the session.
            if(mRetryConnect && mReconnectCount <= MAX_RECONNECT_COUNT){
                //Attempt reconnection
                LogUtils.LOGD(TAG, "Connect runnable : problem connecting to stream. Reconnecting...");
                mRetryConnect = false;
                mReconnectCount++;
                Toast.makeText(getApplicationContext(), getString(R.string.stream_play_retry), Toast.LENGTH_LONG).show();
                mController.getTransportControls().play();
            } else if(mReconnectCount >= MAX_RECONNECT_COUNT) {

                // Reached when a retry is no longer allowed at run time and at least
                // MAX_RECONNECT_COUNT retries are counted. It resets the count, stops, releases
                // the player and broadcasts the playback error. In any other case the runnable
                // does nothing.
                LogUtils.LOGD(TAG, "Sorry, there was a problem connecting with the stream.  Please try again later");
                mReconnectCount = 0;
                Toast.makeText(getApplicationContext(), getString(R.string.stream_play_failed), Toast.LENGTH_LONG).show();
                mController.getTransportControls().stop();

                LogUtils.LOGD(TAG, "Relase in runnable");

                releasePlayer();
                Intent uiUpdateBroadcast = new Intent(SERVICE_UPDATE_UI_PLAYBACK_ERROR);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(uiUpdateBroadcast);
            }
        }
    };

    /**
     * Fires STOP_DELAY after runDelayedHandlers. If playback has started again it does nothing.
     * Otherwise it stops or pauses, marks a manual pause, unbinds the app's service connections
     * and leaves the foreground state.
     */
    private static class DelayedStopHandler extends Handler {
        private final AudioService mMediaService;
        private DelayedStopHandler(AudioService service) {
            mMediaService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.LOGD("audioservice", "handleMessage delayedStopHandler");
            if(mMediaService.isPlaying()) {
                LogUtils.LOGD("audioservice", "handleMessage delayedStopHandler Playing - returning");
                return;
            }
            mMediaService.stopOrPause();
            mMediaService.setIsPausedManually(true);
            CbcApplication.getInstance().unbindScheduleService();
            CbcApplication.getInstance().unbindService();
            mMediaService.stopForeground(true);

        }
    }
}
