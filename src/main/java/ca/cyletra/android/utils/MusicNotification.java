/*
 * Builds and keeps up the media-style notification for an AudioService, and turns taps on its
 * buttons back into playback commands. The constructor takes the media session's controller, makes
 * one broadcast PendingIntent for each of the five action strings and, from Android O, the
 * notification channel. onShowNotification builds the notification in createNotification and then
 * registers this object as the receiver for those actions. An artwork fetch (FetchBitmapAsync)
 * finishes the build: it sets the large icon, then startNotify either posts the notification or
 * starts foreground, depending on whether audio is playing or casting. onReceive must not run
 * before a build, since it uses the builder and transport controls that the build and the session
 * setup create.
 */
package ca.cyletra.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import ca.cyletra.android.R;
import ca.cyletra.android.cast.CastMediaInfo;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.ui.player.audio.PlayerContract;

import java.io.IOException;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;

/**
 * Registered at runtime by onShowNotification for the actions "pause", "play", "next", "prev" and
 * "stop". Most of its state is static, so the static helpers and FetchBitmapAsync can reach it,
 * and each new instance replaces that state.
 */
@SuppressWarnings("deprecation")
public class MusicNotification extends BroadcastReceiver {

    private final static String TAG = MusicNotification.class.getSimpleName();

    /**
     * Used both for the channel created on Android O and later and for every builder, so the two
     * must match.
     */
    private static final String CHANNEL_ID = "channel_id_music";

    /**
     * Stays 0 until the constructor runs. notify, cancel, startForeground and notificationExists
     * all use this id, so they all act on the same notification.
     */
    public static int NOTIFICATION_ID;

    private static MediaSessionCompat.Token mSessionToken;
    private static NotificationCompat.Builder mNotificationBuilder;
    private static android.support.v4.media.app.NotificationCompat.MediaStyle mStyle;
    private static AudioService mAudioService = null;
    public static NotificationManager mNotificationManager;
    /**
     * True only after a startForeground call succeeds. Pause, cancel, stop and unregister reset
     * it. It decides whether the controller callback is registered and whether a playback-state
     * change drops foreground.
     */
    private static boolean mStarted = false;
    /**
     * The last fetched or default artwork. It serves as the placeholder large icon on the next
     * build and the icon used by deadNetworkNotification.
     */
    private static Bitmap mArtworkBitmap;
    private static boolean mIsPlaying = false;

    private MediaMetadataCompat mMediaMetadata;
    private PlaybackStateCompat mPlaybackState;
    private MediaControllerCompat.TransportControls mTransportControls;
    private MediaControllerCompat mController;
    /**
     * The middle button. addActions always places it at index 1, between previous and next.
     */
    private NotificationCompat.Action mainAction;

    /**
     * Set by a pause broadcast and used up by the next play broadcast. That copies it into
     * mContinuedFromPaused, so the next createNotification only re-enters foreground with the
     * existing builder.
     */
    private boolean wasPaused = false;
    private boolean mContinuedFromPaused = false;
    /**
     * Live radio shows a stop icon in place of pause and always disables next.
     */
    private boolean mIsLiveRadio;

    private PendingIntent mPlayPendingIntent;
    private PendingIntent mPausePendingIntent;
    private PendingIntent mStopPendingIntent;
    private PendingIntent mNextPendingIntent;
    private PendingIntent mPrevPendingIntent;

    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mIsRegistered = false;

    private NotificationSkipObserver mNotificationSkipObserver;
    private AbstractPlaylist mPlaylist;


    public MusicNotification(AudioService audioService) {
        mAudioService = audioService;

        // Returns early when the service has no media session or the device is older than
        // Lollipop, and then mTransportControls stays unset.
        updateSessionToken();

        NOTIFICATION_ID = 0x57B;
        // The five intents share request code 100, but their actions differ, so Android keeps them
        // as separate PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier one with the same
        // action.
        mPausePendingIntent = PendingIntent.getBroadcast(mAudioService, 100, createActionIntent("pause"), PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayPendingIntent = PendingIntent.getBroadcast(mAudioService, 100, createActionIntent("play"), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextPendingIntent = PendingIntent.getBroadcast(mAudioService, 100, createActionIntent("next"), PendingIntent.FLAG_CANCEL_CURRENT);
        mPrevPendingIntent = PendingIntent.getBroadcast(mAudioService, 100, createActionIntent("prev"), PendingIntent.FLAG_CANCEL_CURRENT);
        mStopPendingIntent = PendingIntent.getBroadcast(mAudioService, 100, createActionIntent("stop"), PendingIntent.FLAG_CANCEL_CURRENT);

        mNotificationManager = (NotificationManager) audioService.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationSkipObserver = new NotificationSkipObserver(PlayerContract.View.skipObservable, mAudioService);
        // Clears every notification this app has posted before a new one is built.
        mNotificationManager.cancelAll();

        // Channels are required from Android O. Sound and vibration are turned off so that track
        // updates stay silent.
        if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O) {
            LOGD(TAG,"Creating notification channel...");
            CharSequence name = "CBC Music";
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setSound(null,null);
            channel.setVibrationPattern(null);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private Intent createActionIntent(String action) {
        return new Intent(action);
    }

    /**
     * Registered in updateSessionToken only while mStarted is true, and removed in
     * stopNotification.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mPlaybackState = state;
            updateNotificationPlaybackState();
        }
        @Override
        public void onSessionDestroyed() {
            // If the service now holds a different session, a new controller and new transport
            // controls are built.
            updateSessionToken();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null) {

            switch (intent.getAction()) {
                case "pause":
                    // Turns the middle button into play. stopForeground(false) leaves foreground
                    // but keeps the notification on screen.
                    mTransportControls.pause();
                    mainAction = generateAction(R.drawable.asset_player_play_44pt, "play", mPlayPendingIntent);
                    mAudioService.stopForeground(false);
                    mStarted = false;
                    mAudioService.setIsPausedManually(true);
                    wasPaused = true;
                    break;
                case "play":
                    mContinuedFromPaused = wasPaused;
                    wasPaused = false;
                    mTransportControls.play();
                    mAudioService.setIsPausedManually(false);
                    // Live radio shows a stop icon but still sends the "pause" broadcast.
                    mainAction = mIsLiveRadio ? generateAction(R.drawable.stop_button, "pause", mPausePendingIntent)
                            : generateAction(R.drawable.pause_button, "pause", mPausePendingIntent);
                    break;
                case "prev":
                    mTransportControls.skipToPrevious();
                    break;
                case "next":
                    mTransportControls.skipToNext();
                    break;
                case "stop":
                    mTransportControls.stop();
                    break;
                default:
                    break;

            }
        }

        // Runs after any action, known or not. Online, it rebuilds the three buttons and posts;
        // offline, it switches to a disabled play button.
        if (CbcApplication.getInstance().isNetworkConnected()) {
            addActions(true);
        } else {
            deadNetworkNotification();
        }

    }

    /**
     * Decodes the launcher icon again on each call. It is both the fallback artwork and the
     * reference that deadNetworkNotification compares against.
     */
    private static Bitmap getDefaultArtwork() {
        return BitmapFactory.decodeResource(mAudioService.getResources(), R.mipmap.ic_launcher);
    }

    private void deadNetworkNotification() {

        // A play icon with no PendingIntent marks playback as unavailable while offline.
        mainAction = generateAction(R.drawable.asset_player_play_disabled_44pt, "play", null);
        mAudioService.stopForeground(false);

        if (mArtworkBitmap == null) {
            mArtworkBitmap = getDefaultArtwork();
        }
        // The session is attached to the style only when real artwork is shown (sameAs compares
        // the pixels) and on Lollipop or later. This matches FetchBitmapAsync, which detaches the
        // session when it falls back to the default icon.
        if (!mArtworkBitmap.sameAs(getDefaultArtwork()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStyle.setMediaSession(mSessionToken);
        }
        mNotificationBuilder.setLargeIcon(mArtworkBitmap).setStyle(mStyle)
                .setSmallIcon(R.drawable.asset_status_icon_24pt);
        addActions(true);
    }

    /**
     * Builds the notification first, then listens for its buttons. Resetting mContinuedFromPaused
     * afterwards means that only one show after a pause-then-play takes the short path.
     */
    public void onShowNotification(boolean shouldPlay) {
        mIsPlaying = shouldPlay;
        createNotification();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pause");
        filter.addAction("play");
        filter.addAction("next");
        filter.addAction("prev");
        filter.addAction("stop");
        mAudioService.registerReceiver(this, filter);
        mIsRegistered = true;
        mContinuedFromPaused = false;
    }

    public void unregisterNotificationReceiver() {
        mStarted = false;
        if (mIsRegistered) {
            LOGD(TAG, "unregisterReceiver");
            mAudioService.unregisterReceiver(this);
            mIsRegistered = false;
        }
    }

    /**
     * Unlike stopNotification, this also removes the notification by id and stops the service
     * itself.
     */
    public void cancelNotification() {
        LOGD(TAG, "cancelNotification()...");
        mNotificationManager.cancel(NOTIFICATION_ID);
        mStarted = false;
        mAudioService.stopForeground(true);
        mAudioService.stopSelf();

    }

    private void createNotification() {

        // Short path: keeps the existing builder, artwork and buttons, and only re-enters
        // foreground.
        if (mContinuedFromPaused) {
            startForeground();
        } else {

            Intent startActivityIntent = new Intent(mAudioService, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new one when the notification is tapped.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent intent = PendingIntent.getActivity(mAudioService, 100, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mPlaylist = CbcApplication.sPlaylistManager.getCurrentPlaylist();
            mNotificationBuilder = new NotificationCompat.Builder(mAudioService, CHANNEL_ID);

            mStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            // Indices 0, 1 and 2 are previous, main and next, in the order that addActions adds
            // them.
            mStyle.setShowActionsInCompactView(0, 1, 2);
            // A playlist counts as live radio only when it is of the LIVE_AUDIO type and also has
            // live playable items.
            mIsLiveRadio = mPlaylist.hasLivePlayableItems() && (mPlaylist.getType() == AbstractPlaylist.PLAYLIST_TYPE.LIVE_AUDIO);

            AbstractTrack currentTrack = mPlaylist.getCurrentTrack();
            String title = mPlaylist.getName();

            // With no current track, the fresh builder gets no content or buttons and nothing is
            // posted.
            if (currentTrack != null) {
                MediaMetadataCompat metadata = currentTrack.getMetadata();
                String message = mPlaylist.buildNotificationMessage();

                String artworkImageUrl = null;

                if (mIsLiveRadio) {
                    CbcLiveRadioManager cbcLiveRadioManager = CbcApplication.getInstance().getLiveRadioManager();
                    Program program = cbcLiveRadioManager.getCurrentProgram();
                    Region region = cbcLiveRadioManager.getCurrentRegion();

                    // When both are known, the text becomes "<region name> - <program title>".
                    // Otherwise the playlist's own message is kept.
                    if (region != null && program != null) {
                        message = region.getRegionName() + " - " + program.getProgramTitle();

                        try {
                            artworkImageUrl = program.getProgramArtwork();
                        } catch (NullPointerException ne) {
                            LOGE(TAG, ne.getMessage());
                        }

                    }

                } else {
                    // Handle this for on demand streams

                    CastMediaInfo castMediaInfo = mPlaylist.getCastMediaInfo();
                    if (castMediaInfo != null) {

                        try {
                            artworkImageUrl = castMediaInfo.getPlaylistImage();
                        } catch (NullPointerException e) {
                           LOGE(TAG, e.getMessage());
                        }


                    }
                }

                // Live radio uses the region and program text. On-demand audio uses the current
                // track's message.
                String notificationContent = mIsLiveRadio ? message : currentTrack.buildNotificationMessage();

                MediaSessionCompat mediaSession = mAudioService.getMediaSession();
                mediaSession.setMetadata(metadata);

                // The large icon is the previous artwork, or null on the first build, until the
                // fetch below replaces it.
                mNotificationBuilder
                        .setSmallIcon(R.drawable.asset_status_icon_24pt)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentTitle(title)
                        .setContentText(notificationContent)
                        .setContentIntent(intent)
                        .setShowWhen(false)
                        .setLargeIcon(mArtworkBitmap)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

                // Offline, a notification with a disabled play button is posted and no artwork is
                // fetched.
                if (!CbcApplication.getInstance().isNetworkConnected()) {
                    deadNetworkNotification();
                } else {
                    if (mIsPlaying) {
                        mainAction = mIsLiveRadio ? generateAction(R.drawable.stop_button, "pause", mPausePendingIntent)
                                : generateAction(R.drawable.pause_button, "pause", mPausePendingIntent);
                    } else {
                        // When paused, the notification stays up but leaves foreground, with a
                        // play button.
                        mAudioService.stopForeground(false);
                        mStarted = false;
                        mainAction = generateAction(R.drawable.asset_player_play_44pt, "play", mPlayPendingIntent);
                    }
                    // Passing false builds the buttons without posting. Posting waits for the
                    // artwork fetch, unless startForeground below posts first.
                    addActions(false);
                    mStyle.setMediaSession(mSessionToken);

                    mNotificationBuilder.setStyle(mStyle);

                    // Playing or casting enters foreground at once, unless it is already started.
                    if ((mIsPlaying || mAudioService.isCasting()) && !mStarted)
                        startForeground();

                    new FetchBitmapAsync().execute(artworkImageUrl);
                }
            }
        }
    }

    /**
     * Used when idle, this posts as an ordinary notification. Used while playing or casting, it
     * goes foreground instead. Exceptions from notify or a null builder are logged, not thrown.
     */
    private static void startNotify() {
        LOGD(TAG, "Notification.NOTIFY");
        if (!mAudioService.isPlaying() && !mAudioService.isCasting()) {
            try {
                mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
            } catch (IllegalArgumentException | NullPointerException e) {
                LOGE(TAG, e.getMessage());
            }
        } else {
            LOGD(TAG, "startNotify, actually playing so calling startforeground");
            startForeground();
        }
    }

    public static boolean notificationExists() {
        boolean notificationExists = false;
        // getActiveNotifications exists only from Android M, so on older devices this always
        // returns false. The NullPointerException catch covers a manager that no constructor has
        // set yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
                for (StatusBarNotification notification : notifications) {
                    if (notification.getId() == NOTIFICATION_ID) {
                        notificationExists = true;
                        break;
                    }
                }
            } catch (NullPointerException ne) {
               LOGE(TAG, ne.getMessage());
            }
        }
        return notificationExists;
    }

    /**
     * Static, so it reaches the shared state through the static fields rather than through an
     * instance.
     */
    private static class FetchBitmapAsync extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];

            Bitmap bitmap = null;

            // A null or empty URL skips the download and leads to the default artwork in
            // onPostExecute.
            if (url!= null && !url.isEmpty()) {
                try {
                    // Requests the image scaled to 256 by 256. An IOException produces the default
                    // artwork.
                    bitmap = BitmapHelper.fetchAndRescaleBitmap(strings[0], 256, 256);
                } catch (IOException e) {
                    LOGE(TAG, "failed fetching bitmap..." + e.getMessage());
                    bitmap = null;
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            LOGD(TAG, "onPOstexec");

            // Fallback: the launcher icon is used and the session is detached from the style.
            if (bitmap == null) {
                bitmap = getDefaultArtwork();
                mStyle.setMediaSession(null);
            }

            // The builder check avoids posting when nothing has been built yet.
            if (mNotificationBuilder != null) {
                LOGD(TAG, "setLargeIcon...");
                mNotificationBuilder.setLargeIcon(bitmap);
                startNotify();
            }

            mArtworkBitmap = bitmap;

        }
    }

    private void addActions(boolean shouldStartNotify) {

        boolean enablePrevious = mPlaylist instanceof AudioFirstPlayPlaylist;
        // Next is enabled only when the observer's command is "enable_skip", the network is
        // connected and the playlist is not live radio. For example, live radio with "enable_skip"
        // and a connection still gets the disabled icon.
        boolean disableSkip = mNotificationSkipObserver.getCommand().equals("enable_skip") && CbcApplication.getInstance().isNetworkConnected() && !mIsLiveRadio ? false : true;

        // Clearing first keeps exactly three buttons, so the compact-view indices 0, 1 and 2 stay
        // correct across rebuilds.
        mNotificationBuilder.mActions.clear();

        // "previous" and "next" here are button labels. The broadcasts use "prev" and "next".
        mNotificationBuilder.addAction(enablePrevious ? generateAction(R.drawable.skip_prev_button, "previous", mPrevPendingIntent) : generateAction(R.drawable.asset_player_previous_disabled_44pt, "previous", null))
                .addAction(mainAction)
                .addAction(disableSkip ? generateAction(R.drawable.asset_player_next_disabled_44pt, "next", null) : generateAction(R.drawable.skip_button, "next", mNextPendingIntent));
        if (shouldStartNotify)
            startNotify();
    }

    private NotificationCompat.Action generateAction(int icon, String title, PendingIntent intent) {
        return new NotificationCompat.Action.Builder(icon, title, intent).build();
    }

    /**
     * Replaces the controller only when the token has changed. The callback moves off the old
     * controller and is attached to the new one only while started.
     */
    private void updateSessionToken() {
        if (mAudioService.getMediaSession() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MediaSessionCompat.Token freshToken = mAudioService.getMediaSession().getSessionToken();
        if (mSessionToken == null || (!mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(controllerCallback);
            }
            mSessionToken = freshToken;
            try {
                mController = new MediaControllerCompat(mAudioService, mSessionToken);
            } catch (RemoteException e) {
               LOGE(TAG, "Error: " + e.getMessage());
            }
            mTransportControls = mController.getTransportControls();
            if (mStarted) {
                mController.registerCallback(controllerCallback);
            }
        }
    }

    /**
     * mStarted becomes true only if the foreground call succeeds. A null builder or an invalid
     * notification is logged instead.
     */
    public static void startForeground() {

        LOGD(TAG, "Notification.STARTFG");
        LOGD(TAG, "StartFg is casting: " + mAudioService.isCasting());
        try {
            mAudioService.startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
            mStarted = true;

        } catch (IllegalArgumentException | NullPointerException e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Leaves foreground and removes the notification, but, unlike cancelNotification, does not
     * stop the service.
     */
    public void stopNotification() {
        mStarted = false;
        if (mController != null) {
            mController.unregisterCallback(controllerCallback);
        }
        try {
            if (mIsRegistered) {
                mAudioService.unregisterReceiver(this);
            }
            mIsRegistered = false;
        } catch (IllegalArgumentException ex) {
            LOGE(TAG, "fail to unregister receiver: " + ex.getMessage());
        }

        mAudioService.stopForeground(true);
    }

    /**
     * A null state or an unstarted notification drops foreground and removes the notification.
     * Otherwise the timestamp and chronometer are hidden, and this takes effect at the next build.
     */
    private void updateNotificationPlaybackState() {
        if (mPlaybackState == null || !mStarted) {
            mAudioService.stopForeground(true);
        }
        else if (mNotificationBuilder != null) {
            mNotificationBuilder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }
    }

}
