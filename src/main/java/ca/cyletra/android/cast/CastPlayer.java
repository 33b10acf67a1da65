/*
 * Bridges the app's AudioPlayer interface onto a Google Cast receiver, so AudioService can drive
 * remote playback the same way it drives local playback. A session listener registered in the
 * constructor switches AudioService between REMOTE and LOCAL playback as cast sessions start,
 * resume, end or fail, and loads the current playlist's stream on connect. Playback calls go
 * through the session's RemoteMediaClient, which carries one status listener and one progress
 * listener, always replaced as a pair. Status changes become ExoPlayer states for the service, and
 * progress ticks update the position handed back on disconnect. Loaded media is tagged with this
 * install's instance ID so deviceIsCasting can tell whether the receiver still plays this device's
 * stream.
 */
package ca.cyletra.android.cast;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;

import android.net.Uri;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.lotame.LotameTracker;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.player.AudioPlayer;
import ca.cyletra.android.services.AudioService;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.iid.InstanceID;

public class CastPlayer implements AudioPlayer {
    private static final String TAG = CastPlayer.class.getSimpleName();
    /**
     * Assigned first in the constructor, so getInstance returns the newest player even if a later
     * constructor step throws.
     */
    private static CastPlayer mInstance;
    /**
     * Milliseconds between progress callbacks requested from the RemoteMediaClient.
     */
    private final int progressInterval = 1000;
    private CastContext mCastContext;
    /**
     * Captured at construction and replaced on every session start or resume; most methods call
     * getRemoteMediaClient on it directly.
     */
    private CastSession mCastSession;
    private LotameTracker mLotameTracker;
    private AudioService mAudioService;
    /**
     * Instance ID written into each loaded MediaMetadata under key_device_id and compared by
     * deviceIsCasting; empty when no InstanceID is available.
     */
    private String mDeviceId;
    /**
     * Written by the progress listener only while mDeviceIsCasting is true; getCurrentPosition
     * returns it and a disconnect hands it to the service.
     */
    private long mLastPlayedPosition;
    /**
     * Set by startPlayback and cleared on disconnect; onMetadataUpdated recomputes it from
     * deviceIsCasting while the receiver buffers. Status and progress callbacks are ignored while
     * it is false.
     */
    private boolean mDeviceIsCasting = false;
    /**
     * Set when onMetadataUpdated stops local state because the receiver's media is not this
     * device's, so that stop runs once until startPlayback or a disconnect clears it.
     */
    private boolean mCastingIsPaused = false;
    /**
     * When false, live playlists are cast as audio/mp3 instead of HLS.
     */
    private boolean hasHlsLiveStreams;
    /**
     * Current listener pair on the RemoteMediaClient; kept so the pair can be removed before a new
     * one is attached.
     */
    private RemoteMediaClient.ProgressListener mRemoteMediaClientProgressListener;
    private RemoteMediaClient.Listener mRemoteMediaClientListener;

    /**
     * Fallback image URLs from string resources, used by buildMediaInfo when the playlist supplies
     * no image; RADIO_IMAGE is for live playlists.
     */
    private String DEFAULT_IMAGE;
    private String RADIO_IMAGE;

    public CastPlayer(AudioService audioService) {
        try {
            mInstance = this;

            mAudioService = audioService;

            // mCastContext must be set before setupCastListener runs below. Any RuntimeException
            // in this block is logged and not rethrown, leaving the fields after the failing step
            // unset.
            mCastContext = CastContext.getSharedInstance(mAudioService);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

            mLotameTracker = mAudioService.getLotameTracker();

            InstanceID instanceID = InstanceID.getInstance(mAudioService);
            mDeviceId = instanceID != null ? instanceID.getId() : "";

            setupCastListener();

            hasHlsLiveStreams = mAudioService.getResources().getBoolean(R.bool.HAS_HLS_LIVE_STREAMS);
            DEFAULT_IMAGE = mAudioService.getResources().getString(R.string.cast_default_image);
            RADIO_IMAGE = mAudioService.getResources().getString(R.string.cast_radio_image);
        } catch (RuntimeException re) {
            LOGE(TAG, re.getMessage());
        }
    }

    /**
     * Null until a CastPlayer has been constructed.
     */
    public static CastPlayer getInstance() {
        return mInstance;
    }

    public boolean isConnected() {
        return mCastSession != null && mCastSession.isConnected();
    }

    @Override
    public boolean getPlayWhenReady() {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        // Reports playing only when this player has loaded media and the receiver says it is
        // playing.
        return remoteMediaClient != null && mDeviceIsCasting && remoteMediaClient.isPlaying();
    }

    @Override
    public void stop() {
        // Only pauses the receiver; the media stays loaded there.
        pause();
    }

    /**
     * Pauses the receiver and returns its position in ms, or 0 when there is no RemoteMediaClient.
     */
    public long pause() {

        long streamPosition = 0;
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
            // Read right after the pause request is sent, so it is the client's estimate rather
            // than a confirmed pause point.
            streamPosition = remoteMediaClient.getApproximateStreamPosition();
        }

        return streamPosition;
    }

    @Override
    public void startPlayback(long position, boolean playWhenReady, boolean isResume) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // On resume while the service already casts, the loaded media is just played instead of
        // reloaded, so the receiver keeps its position.
        if (isResume && mAudioService.isCasting()) {
            setPlayWhenReady(true);
            return;
        }

        // Flags are set before the listeners are attached so the first status update for the new
        // media passes the mDeviceIsCasting check.
        this.mDeviceIsCasting = true;
        this.mCastingIsPaused = false;

        registerRemoteMediaClientListeners();

        try {
            // An IllegalArgumentException from load is logged and not rethrown, leaving the flags
            // above set.
            remoteMediaClient.load(buildMediaInfo(), playWhenReady, (int) position);
        } catch (IllegalArgumentException e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Reloads the current playlist's media at position without touching the casting flags, then
     * sends play whatever playWhenReady was.
     */
    public void resumeCastOnProgramChange(long position, boolean playWhenReady) {
        LOGD(TAG, "resumeCastOnPChange");
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        registerRemoteMediaClientListeners();
        remoteMediaClient.load(buildMediaInfo(), playWhenReady, (int) position);
        setPlayWhenReady(true);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Sends play or pause; does nothing when there is no RemoteMediaClient.
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            if (playWhenReady) {
                remoteMediaClient.play();
            } else {
                remoteMediaClient.pause();
            }
        }
    }

    /**
     * This helper and the three below look up the current RemoteMediaClient each call and do
     * nothing when none exists.
     */
    private void registerRemoteMediaListener(RemoteMediaClient.Listener remoteMediaListener) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.addListener(remoteMediaListener);
        }
    }

    private void removeRemoteMediaListener(RemoteMediaClient.Listener remoteMediaListener) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(remoteMediaListener);
        }
    }

    private void registerRemoteMediaProgressListener(RemoteMediaClient.ProgressListener remoteMediaProgressListener) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            // The listener is called every progressInterval ms.
            remoteMediaClient.addProgressListener(remoteMediaProgressListener, progressInterval);
        }
    }

    private void removeRemoteMediaProgressListener(RemoteMediaClient.ProgressListener remoteMediaProgressListener) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.removeProgressListener(remoteMediaProgressListener);
        }
    }

    /**
     * Unlike the other helpers it tolerates a null session; returns null when there is no session,
     * no client or no loaded media.
     */
    private MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = null;

        if (mCastSession == null) {
            LOGD(TAG, "mCastSession == null");
        } else {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

            if (remoteMediaClient == null) {
                LOGD(TAG, "remoteMediaClient == null");
            } else {
                LOGD(TAG, "remoteMediaClient.getMediaInfo() == NULL: " + (remoteMediaClient.getMediaInfo() == null));
                mediaInfo = remoteMediaClient.getMediaInfo();
            }
        }

        return mediaInfo;
    }

    private MediaStatus getMediaStatus() {
        MediaStatus mediaStatus;

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            mediaStatus = null;
        } else {
            // Null when no client, which the two getters below turn into default values.
            mediaStatus = remoteMediaClient.getMediaStatus();
        }

        return mediaStatus;
    }

    private int getIdleReason() {
        MediaStatus mediaStatus = getMediaStatus();

        // Returns IDLE_REASON_NONE when there is no status, which takes the default branch in
        // resolveRemoteMediaState and maps to STATE_IDLE.
        return mediaStatus == null ? MediaStatus.IDLE_REASON_NONE : mediaStatus.getIdleReason();
    }

    private int getPlayerState() {
        MediaStatus mediaStatus = getMediaStatus();

        // With no status this gives PLAYER_STATE_UNKNOWN, which resolveRemoteMediaState maps to
        // STATE_IDLE.
        return mediaStatus == null ? MediaStatus.PLAYER_STATE_UNKNOWN : mediaStatus.getPlayerState();
    }

    @Override
    public long getCurrentPosition() {
        // Returns the cached progress rather than querying the receiver, so while casting it
        // trails by up to one progressInterval and stays fixed otherwise.
        return mLastPlayedPosition;
    }

    @Override
    public void seekTo(long position) {
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.seek(position);
        }
    }

    public void setLastToPlayZero() {
        LOGD(TAG, "debug setting lastplayed to 0 (cast)");
        // Zeroed before the listeners are swapped; the new progress listener overwrites it on its
        // next tick while casting.
        this.mLastPlayedPosition = 0;
        // The attached pair is detached here, and both fields are nulled before re-registering,
        // so registerRemoteMediaClientListeners skips its removal step.
        removeRemoteMediaListener(mRemoteMediaClientListener);
        removeRemoteMediaProgressListener(mRemoteMediaClientProgressListener);
        mRemoteMediaClientProgressListener = null;
        mRemoteMediaClientListener = null;
        registerRemoteMediaClientListeners();
    }

    /**
     * Builds the Cast MediaInfo for the current playlist, or returns null when no URL is
     * available.
     */
    private MediaInfo buildMediaInfo() {
        LOGD(TAG, "buildMediaInfo");
        AbstractPlaylist playlist = CbcApplication.sPlaylistManager.getCurrentPlaylist();

        String url = "";
        String title = "";
        String image = "";
        // HLS is the default type; only live playlists without HLS support switch to MP3.
        String mimeType = "application/x-mpegurl";
        // instanceof is false for a null playlist, so a missing playlist uses DEFAULT_IMAGE.
        boolean isRadio = playlist instanceof AudioLivePlaylist;

        if (playlist != null) {
            CastMediaInfo mediaInfo = playlist.getCastMediaInfo();

            if (mediaInfo != null) {
                url = mediaInfo.getUrl();
                title = mediaInfo.getTitle();

                image = mediaInfo.getPlaylistImage();
                LOGD(TAG, "buildMediaInfo image.playlist: " + image + "\nimage.program " + mediaInfo.getProgramImage());
                // Playlist image first, then program image; if both are empty the resource
                // fallback below applies.
                if (image.isEmpty()) {
                    image = mediaInfo.getProgramImage();
                }
            }

            if (playlist instanceof AudioLivePlaylist && !hasHlsLiveStreams) {
                mimeType = "audio/mp3";
            }
        }

        if (image.isEmpty()) {
            // Example: a live playlist with no images gets RADIO_IMAGE, any other playlist
            // DEFAULT_IMAGE.
            image = isRadio ? RADIO_IMAGE : DEFAULT_IMAGE;
        }

        MediaMetadata trackMetaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);

        trackMetaData.putString(MediaMetadata.KEY_TITLE, title);
        // Read back by deviceIsCasting to tell this device's media from media loaded by another
        // sender.
        trackMetaData.putString("key_device_id", mDeviceId);
        trackMetaData.addImage(new WebImage(Uri.parse(image)));

        // Null when the URL is missing or empty; live streams are also sent as
        // STREAM_TYPE_BUFFERED.
        return url == null || url.isEmpty() ? null : new MediaInfo.Builder(url).
                setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).
                setContentType(mimeType).
                setMetadata(trackMetaData).
                build();
    }

    private void setupCastListener() {
        // Start and resume both run onApplicationConnected; end and both failure callbacks run
        // onApplicationDisconnected.
        SessionManagerListener sessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
                LOGD(TAG, "onSessionResumed");
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                LOGD(TAG, "onSessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                // leave blank
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                LOGD(TAG, "onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                // leave blank
            }

            /**
             * When starting a cast session, set the cast session and pass the media info.
             */
            private void onApplicationConnected(CastSession castSession) {
                // Replaced before startPlayback so the load goes to the new session's client.
                mCastSession = castSession;
                boolean isPlaying = mAudioService.isPlaying();

                // Local playback is paused first; whether it was playing becomes playWhenReady on
                // the receiver.
                if (isPlaying) {
                    mAudioService.pause();
                }

                // Location is switched before the load so the service treats later state callbacks
                // as remote.
                mAudioService.updatePlaybackLocation(AudioService.PlaybackLocation.REMOTE);

                AbstractPlaylist playlist = CbcApplication.sPlaylistManager.getCurrentPlaylist();

                if (playlist != null && playlist.getCurrentTrack() != null) {
                    // Example: local playback paused at 90000 ms loads on the receiver at 90000
                    // ms, paused.
                    long pausePosition = mAudioService.getLastPlayedPosition();
                    // isResume is false so a full load happens instead of a plain play.
                    startPlayback(pausePosition, isPlaying, false);
                }

                mLotameTracker.trackCastConnected();
            }


            private void onApplicationDisconnected() {
                // Cleared first so listener callbacks arriving during teardown are ignored.
                mDeviceIsCasting = false;
                mCastingIsPaused = false;

                mAudioService.updatePlaybackLocation(AudioService.PlaybackLocation.LOCAL);
                // Runs after switching to LOCAL, so the service's stop or pause applies to local
                // playback.
                stopOrPause();

                AbstractTrack currentTrack = mAudioService.getCurrentTrack();
                String mediaId = currentTrack != null ? currentTrack.getId() : "";

                // Hands the service the track ID, or an empty ID with no current track, plus the
                // last cast position so local playback can continue from it.
                mAudioService.setLastPlayedRemoteMediaInfo(mediaId, mLastPlayedPosition);

                mLotameTracker.trackCastDisconnected();
            }
        };

        mCastContext.getSessionManager().addSessionManagerListener(sessionManagerListener);
    }

    private void registerRemoteMediaClientListeners() {
        // Removal runs only when both fields are non-null; after setLastToPlayZero both are null,
        // so it is skipped.
        if (mRemoteMediaClientListener != null && mRemoteMediaClientProgressListener != null) {
            removeRemoteMediaListener(mRemoteMediaClientListener);
            removeRemoteMediaProgressListener(mRemoteMediaClientProgressListener);
        }

        mRemoteMediaClientListener = new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                LOGD(TAG, "onStatusUpdated");
                // Status is ignored unless this player has loaded media.
                if (mDeviceIsCasting) {
                    int playerState = getPlayerState();
                    int idleReason = getIdleReason();
                    int state = resolveRemoteMediaState(playerState, idleReason);

                    // The service gets its own isPlaying value together with the mapped receiver
                    // state.
                    mAudioService.onStateChanged(mAudioService.isPlaying(), state);
                    switch (playerState) {
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            // Only PAUSED sends a UI broadcast; the other states rely on
                            // onStateChanged.
                            mAudioService.updateUI("ca.cyletra.android.services.AudioService.UPDATE_UI_PAUSE");
                            break;
                        case MediaStatus.PLAYER_STATE_IDLE:
                            break;
                        case MediaStatus.PLAYER_STATE_UNKNOWN:
                            break;
                    }

                    AbstractPlaylist playlist = CbcApplication.sPlaylistManager.getCurrentPlaylist();
                    if (playlist != null) {
                        // Every status update while casting refreshes the current playlist's
                        // lineups.
                        mAudioService.refreshLineups(playlist.getId());
                    }
                }
            }

            @Override
            public void onAdBreakStatusUpdated() {
                // leave blank
            }

            @Override
            public void onMetadataUpdated() {
                LOGD(TAG, "onMetadataUpdated");
                // While buffering, checks whether the receiver's media still carries this device's
                // ID; if not, casting is marked off and local state is stopped once.
                if (getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                    LOGD(TAG, "onMetadataUpdated buffering");
                    mDeviceIsCasting = deviceIsCasting();

                    if (!mDeviceIsCasting && !mCastingIsPaused) {
                        mCastingIsPaused = true;
                        stopOrPause();
                    }
                }
                // Passes only when mDeviceIsCasting is true again, for example after a later
                // buffering update finds this device's ID, while mCastingIsPaused is still set; it
                // then sends play.
                if (getPlayWhenReady() && mCastingIsPaused) {
                    LOGD(TAG, "onMetadataUpdated ready but paused");
                    setPlayWhenReady(true);
                }
            }

            @Override
            public void onQueueStatusUpdated() {
                LOGD(TAG, "onQueueStatusUpdated");
            }

            @Override
            public void onPreloadStatusUpdated() {
                LOGD(TAG, "onPreloadStatusUpdated");
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                LOGD(TAG, "onSendingRemoteMediaRequest");
            }
        };

        mRemoteMediaClientProgressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progress, long duration) {
                // Ticks are ignored when not casting, so the position saved for disconnect is
                // kept.
                if (mDeviceIsCasting) {
                    mLastPlayedPosition = progress;
                }
            }
        };

        registerRemoteMediaListener(mRemoteMediaClientListener);
        registerRemoteMediaProgressListener(mRemoteMediaClientProgressListener);
    }

    // Maps the cast player state to the state value passed to AudioService.onStateChanged
    private int resolveRemoteMediaState(int playerState, int idleReason) {
        int state;

        LOGD(TAG, "resolveRemoteMediaState playerState = " + playerState + ", idlReason " + idleReason);
        // Example: IDLE with FINISHED gives STATE_ENDED, IDLE with CANCELED gives STATE_READY, and
        // IDLE with no known reason gives STATE_IDLE.
        switch (playerState) {
            // Playing and paused both map to STATE_READY; the returned state does not tell them
            // apart.
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                state = ExoPlayer.STATE_READY;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                state = ExoPlayer.STATE_BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                switch (idleReason) {
                    case MediaStatus.IDLE_REASON_FINISHED:
                        state = ExoPlayer.STATE_ENDED;
                        break;
                    // Canceled and interrupted count as ready, so only FINISHED produces
                    // STATE_ENDED.
                    case MediaStatus.IDLE_REASON_CANCELED:
                    case MediaStatus.IDLE_REASON_INTERRUPTED:
                        state = ExoPlayer.STATE_READY;
                        break;
                    default:
                        state = ExoPlayer.STATE_IDLE;
                        break;
                }
                break;
            default:
                state = ExoPlayer.STATE_IDLE;
                break;
        }

        return state;
    }

    /**
     * True only when the receiver's loaded metadata has key_device_id equal to mDeviceId; false
     * when the session, client, media or metadata is missing, or when the ID is null or different.
     */
    public boolean deviceIsCasting() {
        boolean casting = false;

        LOGD(TAG, " public boolean deviceIsCasting()");

        MediaInfo mediaInfo = getMediaInfo();

        if (mediaInfo == null) {
            LOGD(TAG, "(mediaInfo == null)");
        } else {
            MediaMetadata metadata = mediaInfo.getMetadata();

            if (metadata == null) {
                LOGD(TAG, "(metadata == null)");
            } else {
                String deviceId = metadata.getString("key_device_id");
                LOGD(TAG, "mDeviceId.equals(deviceId): " + mDeviceId.equals(deviceId));

                casting = mDeviceId.equals(deviceId);
            }
        }

        return casting;
    }

    private void stopOrPause() {
        LOGD(TAG, "stopOrPause");
        // Reports STATE_READY with not-playing before the service stops, then broadcasts the
        // pause UI update.
        mAudioService.onStateChanged(false, ExoPlayer.STATE_READY);
        // Shared by the disconnect path and the case where the receiver's media belongs to another
        // device.
        mAudioService.stopOrPause();
        mAudioService.updateUI("ca.cyletra.android.services.AudioService.UPDATE_UI_PAUSE");
    }
}
