/*
 * Presenter for the main screen that sits between the view and the application object. It
 * registers local broadcast receivers for geo IP, DRP status, data loads and player UI updates,
 * plus a connection receiver through the application, and turns their callbacks into view updates
 * such as network messages, the DRP screen, the international alert and equalizer refreshes. Play
 * and equalizer taps are turned into argument bundles that open player fragments; the bundle from
 * the last play tap is kept in mPlaylistInfo and reused by the equalizer tap. registerReceivers
 * must run before any callbacks arrive, unregisterReceivers nulls the receivers so the next
 * registerReceivers rebuilds them, and onDestroy clears the view and application references.
 */
package ca.cyletra.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import ca.cyletra.android.cast.CastPlayer;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.data.DataReceiver;
import ca.cyletra.android.data.handler.NeuroHandler;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.models.PlaylistBuilder;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.models.video.CBCVideoTrack;
import ca.cyletra.android.models.video.VideoLivePlaylist;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.receivers.DrpReceiver;
import ca.cyletra.android.receivers.GeoIpReceiver;
import ca.cyletra.android.receivers.UIUpdateReceiver;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.services.ScheduleService;
import ca.cyletra.android.tasks.FetchStationsTask;
import ca.cyletra.android.utils.Constants;
import ca.cyletra.android.utils.LogUtils;

import com.google.common.base.Preconditions;

import java.util.ArrayList;

public class MainPresenter implements MainContract, MainContract.Presenter, UIUpdateReceiver.UIUpdateListener {

    public static final String PLAYLIST_OBJ = "playlist_obj";

    // Play keys
    public static final String PLAY_TYPE = "play_type";
    /**
     * PLAY_SOURCE picks the player fragment in onPlayTapped, and PLAY_SOURCE_ID is compared with
     * the current playlist id to decide first_playback.
     */
    public static final String PLAY_SOURCE = "play_source";
    public static final String PLAY_SOURCE_ID = "play_source_id";
    public static final String PLAY_TITLE = "play_title";
    public static final String PLAY_GENRE = "play_genre";
    public static final String PLAY_GENRE_ID = "play_genre_id";
    public static final String PLAY_DESCRIPTION = "play_description";
    /**
     * onPlayTapped and onEqualizerTapped write the genre list and genre object under these keys;
     * the presenter never reads them back.
     */
    public static final String PLAY_GENRE_LIST = "play_genre_list";
    public static final String PLAY_GENRE_OBJ = "play_genre_obj";
    /**
     * onEqualizerTapped fills this key from the current playlist's artwork.
     */
    public static final String PLAY_LINE_ARTWORK = "play_lineup_artwork";

    private static final String TAG = MainPresenter.class.getName();
    @NonNull
    private transient CbcApplication mApplication;
    @NonNull
    private MainContract.View mMainActivity;
    @NonNull
    private GeoIpReceiver mGeoReceiver;
    @NonNull
    private DrpReceiver mDrpReceiver;
    @NonNull
    private ConnectionChangeReceiver mConnectionReceiver;
    @NonNull
    private DataReceiver mDataReceiver;
    /**
     * Unlike the other receivers, this one is created only in registerUiUpdateReceiver, not in the
     * constructor.
     */
    @NonNull
    private UIUpdateReceiver mUiUpdateReceiver;
    /**
     * Defaults to off; while off, onGeoIpIsCanada only stores the preference and returns.
     */
    private boolean mIsGeoIpEnabled = false;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long RETRY_IN = 60 * 60 * 1000;
    /**
     * Zero until checkGeofencing first starts the geolocation service, then the wall-clock time of
     * the latest start.
     */
    private long mLastGeoCheckedTimestamp;
    /**
     * The same Bundle instance that onPlayTapped passed to showPlayer; onEqualizerTapped adds keys
     * to it and passes it to showPlayer again.
     */
    private Bundle mPlaylistInfo;

    /**
     * Nothing is registered here; receivers only start listening once registerReceivers runs.
     */
    public MainPresenter(@NonNull MainContract.View mainActivity, @NonNull CbcApplication application) {

        this.mApplication = Preconditions.checkNotNull(application);
        this.mMainActivity = Preconditions.checkNotNull(mainActivity);
        this.mGeoReceiver = new GeoIpReceiver(this);
        this.mDrpReceiver = new DrpReceiver(this);
        this.mDataReceiver = new DataReceiver(this);
        this.mConnectionReceiver = new ConnectionChangeReceiver(this);
        this.mLastGeoCheckedTimestamp = 0;

    }

    /**
     * @param isGeoIpEnabled - enable disable the
     *                       Geoip service
     */
    public void setGeoIpEnabled(boolean isGeoIpEnabled) {
        mIsGeoIpEnabled = isGeoIpEnabled;
    }

    /**
     * Reuses the existing UI receiver if there is one, so callbacks keep reaching this presenter
     * across register calls.
     */
    private void registerUiUpdateReceiver() {
        LogUtils.LOGD(TAG,"registerUiUpdateReceiver");
        if (mUiUpdateReceiver == null) {
            mUiUpdateReceiver = new UIUpdateReceiver(this);
        }

        IntentFilter statusUpdateIntentFilter = new IntentFilter();
        //update ui pause
        statusUpdateIntentFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PAUSE");
        statusUpdateIntentFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PREPARED");
        statusUpdateIntentFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_STOP");
        statusUpdateIntentFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_ERROR");

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                .registerReceiver(mUiUpdateReceiver, statusUpdateIntentFilter);
    }

    //called from fragments when a  (top) new fragment is created
    @Override
    public void onTopFragmentOpen() {
        LogUtils.LOGD(TAG, "onTopFragmentOpen");
        mMainActivity.makeTopFragmentVisible();
    }

    @Override
    public void hideCastButton() {
        mMainActivity.hideCastButton();
    }

    @Override
    public void showCastButton() {
        // Delegates to the view's updateCastButton rather than to a dedicated show method.
        mMainActivity.updateCastButton();
    }

    /**
     * This method removes the topFragment
     */
    @Override
    public void onTopFragmentClose() {
        mMainActivity.removeTopFragment();
    }

    @Override
    public void onVideoPlaybackError(final VideoLivePlaylist playlist) {
        //show a toast that indicates that there was an
        //error and  the backup video we are trying again in 3 seconds
        //get the backup video
        final CBCVideoTrack backupVideo = playlist.getBackupTrack();
        if (mMainActivity != null) {
            // The runnable closes the current player and then opens the video player fragment
            // again with the backup track's id and the playlist name as title.
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    // The screen may have been destroyed during the delay.
                    if (mMainActivity == null) {
                        return;
                    }
                    //first close the player
                    mMainActivity.removeTopFragment();

                    Bundle args = new Bundle();

                    if (backupVideo != null) {
                        LogUtils.LOGD(TAG, "Backup video : " + backupVideo.getId() + " - " + backupVideo.getTitle() + " - " + backupVideo.getSource());
                        //play the backup video
                        args.putString("video_id", backupVideo.getId());
                        args.putString("video_title", playlist.getName());
                        args.putSerializable("playlistBackupVideo", backupVideo);
                        args.putSerializable("source", "LIVE_VIDEO");

                        args.putInt("key_frag_type", Constants.FRAG_TYPE_PLAYER_VIDEO);
                        args.putInt("key_frag_container", Constants.FRAG_CONTAINER_PLAYER);
                        mMainActivity.showPlayer(Constants.FRAG_TYPE_PLAYER_VIDEO, args);
                    }
                }
            };


            if (backupVideo != null) {
                //start the runnable to rerun the video you tried before
                Handler h = new Handler();

                final Toast toastMessage = Toast.makeText(mApplication.getApplicationContext(),
                        "Error playing the video trying backup video in 3 seconds ...", Toast.LENGTH_SHORT);

                toastMessage.show();
                // The toast is shown first; the retry then runs about 3000 ms later on the same
                // thread.
                h.postDelayed(r, 3000);
            }
        }

    }

    /**
     * it unregisters the receivers on the application
     */
    @Override
    public void unregisterReceivers() {
        // The connection receiver is unregistered before the try block, so it is removed even if a
        // later step fails.
        mApplication.unRegisterConnectionReceivers(mConnectionReceiver);
        Context applicationContext = mApplication.getApplicationContext();
        // All steps share one try block: an exception in any of them skips the rest, including
        // unbindDrpService, and is only logged.
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mGeoReceiver);
            mGeoReceiver.unregisterListener();
            mGeoReceiver = null;

            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mDataReceiver);
            mDataReceiver.unregisterListener();
            mDataReceiver = null;

            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mDrpReceiver);
            mDrpReceiver.unregisterListener();
            mDrpReceiver = null;

            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mUiUpdateReceiver);
            mUiUpdateReceiver.unregisterListener();
            mUiUpdateReceiver = null;

            // The DRP service is unbound only after every receiver has been detached.
            mApplication.unbindDrpService();

        } catch (Exception e) {
            LogUtils.LOGD(TAG, e.getMessage());
        }

    }

    /**
     * it containts all the logic needed to
     * register the receivers
     */
    @Override
    public void registerReceivers() {
        // Each receiver nulled by unregisterReceivers is rebuilt here, so register, unregister,
        // register works in sequence.
        registerUiUpdateReceiver();


        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionChangeReceiver(this);
        }

        if (mGeoReceiver == null) {
            mGeoReceiver = new GeoIpReceiver(this);
        }

        if (mDrpReceiver == null) {
            mDrpReceiver = new DrpReceiver(this);
        }

        if (mDataReceiver == null) {
            mDataReceiver = new DataReceiver(this);
        }

        // Connection changes go through the application, while the geo, data and DRP receivers
        // below each get a local broadcast filter with one action.
        mApplication.registerConnectionReceivers(mConnectionReceiver);

        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                .registerReceiver(mGeoReceiver, new IntentFilter("ca.cyletra.GEOIP.RECEIVER"));

        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                .registerReceiver(mDataReceiver, new IntentFilter("ca.cyletra.data.RECEIVER"));

        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                .registerReceiver(mDrpReceiver, new IntentFilter("ca.cyletra.DRP.RECEIVER"));
    }


    @Override
    public void updateEqualizer() {
        mMainActivity.updateEqualizer();
    }

    /**
     * Forwards scroll events to the view
     *
     * @param pixelsX  pixels scrolled on x
     * @param pixelsY  pixels scrolled on y
     * @param toolbar  the toolbar over the scrolled view
     */
    @Override
    public void onScroll(int pixelsX, int pixelsY, android.view.View toolbar) {
        // This and the toolbar methods below do nothing once onDestroy has cleared the view.
        if (mMainActivity != null) {
            mMainActivity.onScroll(pixelsX, pixelsY, toolbar);
        }
    }


    /**
     * It removes a listener
     *
     * @param toolbar
     */
    @Override
    public void unregisterToolbar(android.view.View toolbar) {
        LogUtils.LOGD(TAG, "unregisterToolbar");
        if (mMainActivity != null) {
            mMainActivity.unregisterToolbar(toolbar);
        }
    }

    /**
     * It registers a listener
     *
     * @param toolbar
     */
    @Override
    public void registerToolbar(android.view.View toolbar) {
        LogUtils.LOGD(TAG, "registerToolbar");
        if (mMainActivity != null) {
            mMainActivity.registerToolbar(toolbar);
        }
    }

    /**
     * It changes the toolbar opacity
     *
     * @param alpha the alpha value to update
     */
    @Override
    public void updateToolbarOpacity(float alpha) {
        if (mMainActivity != null) {
            mMainActivity.updateToolbarOpacity(alpha);
        }
    }

    /**
     * It resets the toolbar opacity to its default
     */
    @Override
    public void resetToolbarOpacity() {
        if (mMainActivity != null) {
            mMainActivity.resetToolbarOpacity();
        }
    }


    /**
     * @return A boolean true if there is Internet Connecton
     */
    @Override
    public boolean checkInternetConnection() {
        // Only an active network in the CONNECTED detailed state counts; no active network, or
        // states such as CONNECTING, give false.
        ConnectivityManager cm =
                (ConnectivityManager) mApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            NetworkInfo.DetailedState state = activeNetwork.getDetailedState();
            if (state == NetworkInfo.DetailedState.CONNECTED) {
                isConnected = true;
            }
        }

        // Going offline also shows the disconnected message, so callers like onPlayTapped and
        // onEqualizerTapped need not show it themselves.
        if (!isConnected) {
            onDisconnectedOrFailed();
        }

        return isConnected;
    }

    /**
     * This method starts the geolocation service if the view is available.
     */

    @Override
    public boolean checkGeofencing() {
        // Returns false only when the view is gone, in which case the timestamp is left unchanged.
        boolean hasStartedGeofencing = false;
        LogUtils.LOGD(TAG, "checkGeofencing");
        if (mMainActivity != null) {
            //start the service for geofencing
            LogUtils.LOGD(TAG, "starting geofencing");
            mMainActivity.startGeoLocationService();
            mLastGeoCheckedTimestamp = System.currentTimeMillis();
            hasStartedGeofencing = true;
        }

        return hasStartedGeofencing;
    }


    /**
     * This methods starts the drp Service, which fetches the drp status
     *
     */
    @Override
    public boolean checkDrpStatus() {
        LogUtils.LOGD(TAG, "checkDrpStatus");

        // Always returns true after asking the application to start the service; the result does
        // not report whether the service actually started.
        boolean hasStartedDrp = false;
        mApplication.startDrpService();
        hasStartedDrp = true;

        return hasStartedDrp;
    }

    /**
     * Called when the geo ip changes
     *
     * @param intent
     */
    @Override
    public void onGeoIpChange(Intent intent) {
        // Only logs; location decisions come through onGeoIpIsCanada.
        LogUtils.LOGD(TAG, "onGeoIpChange");
    }

    @Override
    public void onGeoIpIsCanada(boolean isInCanada) {

        final SharedPreferences applicationPref = CbcApplication.getSharedPreferences();
        // Written before the enabled check, so the stored flag follows the latest result even
        // while geofencing is off; it holds the inverse of isInCanada.
        applicationPref.edit().putBoolean("GEO_CANADA_FALSE_DISABLE_STREAMING", !isInCanada).apply();

        LogUtils.LOGD(TAG, "onGeoIpIsCanada");

        if (!mIsGeoIpEnabled) {

            LogUtils.LOGD(TAG, "GEOFENCING DISABLED");

            return;

        } else {

            LogUtils.LOGD(TAG, "GEOFENCING ENABLED");

            // With geofencing on, a missing or disconnected service ends the method before the
            // saved location is compared or the alert shown.
            if (CbcApplication.sService == null || CbcApplication.sService.isNetworkDisconnected()) {

                return;
            }

        }

        LogUtils.LOGD(TAG, "" + isInCanada);
        // Runs only when the result differs from the saved location. Example: saved true and now
        // false broadcasts the close-favourites action, saves false, refreshes and shows the main
        // fragment; saved false and now false skips this block.
        if (isInCanada != CbcApplication.getInstance().isUserInCanada()) {

            LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).sendBroadcast(new Intent("GEO_CANADA_FALSE_CLOSE_FAVOURITES"));
            LogUtils.LOGD(TAG, "onGeoIpIsCanada refreshing the app yooooooooo");

            CbcApplication.getInstance().saveUserLocation(isInCanada);

            if (mMainActivity != null) {
                mMainActivity.refreshData();
                //now the app should refresh the list and remove the favorites
            }

            mMainActivity.itemReplaceFrag(Constants.FRAG_TYPE_MAIN);
        }

        if (mMainActivity != null) {

            // Outside the country the alert is shown on every callback, but only non-live playback
            // is stopped; a live stream keeps playing.
            if (!isInCanada) {
                mMainActivity.showInternationalAlert();
                if (CbcApplication.getAudioService() != null && !CbcApplication.getAudioService().isLive()) {
                    LogUtils.LOGD(TAG, "Geo not live - stop");
                    CbcApplication.getAudioService().disableForAbroad();
                    LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).sendBroadcast(new Intent("GEO_CANADA_FALSE_DISABLE_STREAMING"));
                }
            }

        }
    }


    /**
     * The data callbacks only log; results are handled elsewhere.
     */
    @Override
    public void onDataError(int loaderId, String dataUri) {
        LogUtils.LOGD(TAG, "onDataError");
    }

    @Override
    public void onDataError(String error, String dataUri) {
        LogUtils.LOGD(TAG, "onDataError");
    }

    @Override
    public void onDataSuccess(int loaderId, String dataUri) {
        LogUtils.LOGD(TAG, "onDataSuccess");
    }

    @Override
    public void onDrpStatusChange(DrpReceiver.DRP_STATUS status, String fallbackUrl) {
        // ONLINE clears the stored DRP state and reloads data. OFFLINE stores it and shows the DRP
        // view for fallbackUrl. Any other status is ignored.
        if (status == DrpReceiver.DRP_STATUS.ONLINE) {
            //set the status as normal if it comes from fallback and remove
            //it from the UI
            mApplication.saveDrpState(false);
            // ONLINE unbinds the DRP service before removing the DRP view and reloading data.
            mApplication.unbindDrpService();
            mMainActivity.removeDrpView();
            mMainActivity.refreshData();

        } else if (status == DrpReceiver.DRP_STATUS.OFFLINE) {
            // OFFLINE keeps the service bound; only ONLINE or unregisterReceivers unbinds it.
            mApplication.saveDrpState(true);
            mMainActivity.showDrpView(fallbackUrl);
        }

    }

    @Override
    public void onStateChanged(NetworkInfo.DetailedState state) {
    }

    @Override
    public void onConnectingOrAuthenticating() {
        // checkNotNull throws NullPointerException here if a network callback arrives after
        // onDestroy, instead of skipping it like the forwarding methods.
        Preconditions.checkNotNull(mMainActivity);
        mMainActivity.showConnectingNetworkMessage();
    }

    @Override
    public void onDisconnecting() {
        Preconditions.checkNotNull(mMainActivity);
        mMainActivity.showDisconnectedNetworkMessage();
    }

    @Override
    public void onDisconnectedOrFailed() {
        Preconditions.checkNotNull(mMainActivity);
        mMainActivity.showDisconnectedNetworkMessage();
    }

    @Override
    public void onConnected(float elapsedTime) {
        // An elapsed time of zero or less shows no connected message.
        if (elapsedTime > 0) {
            Preconditions.checkNotNull(mMainActivity);
            mMainActivity.showConnectedNetworkMessage();
        }
    }

    @Override
    public void onMenuTapped() {
        // The menu is opened in the player container, using the same key names as the player
        // fragments.
        Bundle args = new Bundle();
        args.putInt("key_frag_type", Constants.FRAG_MENU);
        args.putInt("key_frag_container", Constants.FRAG_CONTAINER_PLAYER);
        mMainActivity.showMenu(args);
    }

    @Override
    public void onEqualizerTapped() {
        // Nothing happens when offline, when there is no current playlist or id, or when no play
        // tap has stored mPlaylistInfo yet.
        boolean isConnected = checkInternetConnection();

        if(isConnected) {
            // Throws if the playlist manager has not been set on the application.
            final CbcPlaylistManager playlistManager = Preconditions.checkNotNull(CbcApplication.sPlaylistManager);
            AbstractPlaylist playlist = playlistManager.getCurrentPlaylist();

            if (playlist != null && playlist.getId() != null && mPlaylistInfo != null) {

                Bundle bundle = new Bundle();

                bundle.putBoolean("first_playback", false);
                mPlaylistInfo.putBoolean("first_playback", false);

                // Stays -1 for types not matched below, such as video playlists, so no player is
                // shown for them.
                int fragment = -1;
                AbstractPlaylist.PLAYLIST_TYPE playlistType = playlist.getType();
                // These values come from the current playlist and, through putAll below, replace
                // the same keys from the last play tap.
                bundle.putString(PLAY_SOURCE_ID, playlist.getId());
                bundle.putString(PLAY_TITLE, playlist.getName());

                bundle.putString(PLAY_LINE_ARTWORK, playlist.getArtwork());

                switch (playlistType) {
                    case LIVE_AUDIO:
                        fragment = Constants.FRAG_TYPE_PLAYER_LIVE;
                        break;
                    case AUDIO:
                        // The AUDIO case casts to AudioOnDemandPlaylist, so every AUDIO-type
                        // playlist must be that class or a ClassCastException follows.
                        fragment = Constants.FRAG_TYPE_PLAYER;
                        //updating genre list for audio on demand
                        bundle.putSerializable(PLAY_GENRE_LIST, ((AudioOnDemandPlaylist) playlist).getGenres());
                        bundle.putSerializable(PLAY_GENRE_OBJ, ((AudioOnDemandPlaylist) playlist).getGenre());
                        // The genre values are written straight into mPlaylistInfo and again by
                        // putAll; both writes carry the same objects.
                        mPlaylistInfo.putSerializable(PLAY_GENRE_LIST, ((AudioOnDemandPlaylist) playlist).getGenres());
                        mPlaylistInfo.putSerializable(PLAY_GENRE_OBJ, ((AudioOnDemandPlaylist) playlist).getGenre());
                        break;
                    case AUDIO_FIRST_PLAY:
                        fragment = Constants.FRAG_TYPE_PLAYER_FP;
                        bundle.putSerializable("playlist", playlist);
                        break;
                    default:
                        break;
                }

                if (fragment > -1) {
                    // putAll overwrites shared keys, so the stored bundle now reflects the current
                    // playlist rather than the original tap.
                    mPlaylistInfo.putAll(bundle);
                    mMainActivity.showPlayer(fragment, mPlaylistInfo);
                }
            }
        }

    }

    @Override
    public void onPlayTapped(final Bundle bundle) {
        // The auto-start flag is set before the connectivity check, so it is set even when offline
        // or for the external link source.
        SharedPreferences playlistPreferences = mApplication.getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
        playlistPreferences.edit().putBoolean("auto_start_playback", true).apply();

        boolean isConnected = checkInternetConnection();

        if (isConnected) {
            String source = bundle.getString(PLAY_SOURCE);

            // The external link source opens a web page instead of a player and leaves
            // mPlaylistInfo unchanged.
            if ("PROMO_EXTERNAL_LINKING_SOURCE".equals(source)) {
                LogUtils.LOGD(TAG, "playTapped to LINK OUT");
                try {
                    Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=com.nobexinc.cbcradio.rc&hl=en");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context, not from an Activity.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(myIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mApplication.getApplicationContext(),
                            "No application can handle this request."
                                    + " Please install a web browser or check your URL.",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else {
                //update the bundle || tracking on
                int fragment = -1;
                // Assigned before the keys below are added, so the later writes (first_playback,
                // allow_skipping, genre, video ids) also show up in mPlaylistInfo.
                mPlaylistInfo = bundle;

                String playType = bundle.getString(PLAY_TYPE);
                String sourceId = bundle.getString(PLAY_SOURCE_ID);
                String title = bundle.getString(PLAY_TITLE);
                String genre = bundle.getString(PLAY_GENRE);
                String genreId = bundle.getString(PLAY_GENRE_ID);
                // Defaults to an empty string so the backup and summary parsing below never
                // receive a missing description.
                String description = bundle.getString(PLAY_DESCRIPTION, "");

                // Runs before the new playlist is set, so the cast reset compares sourceId with
                // the playlist that was playing.
                resetTimerIfCasting(sourceId);

				Log.d(TAG, "Genre: " + genre);

                SharedPreferences genrePref = mApplication.getSharedPreferences("GENRE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = genrePref.edit();
                editor.putString("genre", genre);
                // commit writes synchronously; a null genre removes the "genre" entry, because
                // putString with null acts as a removal.
                editor.commit();

                LogUtils.LOGD(TAG, "LAUNCH [title:" + title + ", genre:" + genre + ", type:" + playType + ", source:" + source + ", sourceId:" + sourceId + "]");

                final CbcPlaylistManager playlistManager = CbcApplication.sPlaylistManager;
                // When the manager, source or sourceId is null the player path is skipped
                // silently, though mPlaylistInfo has already been replaced.
                if (playlistManager != null && source != null &&  sourceId != null ) {
                    AbstractPlaylist playlist = playlistManager.getCurrentPlaylist();
                    // Example: current id "a" and sourceId "a" gives first_playback false;
                    // sourceId "b" gives true and clears the service's manual pause flag.
                    if (playlist != null && playlist.getId() != null && sourceId.equals(playlist.getId())) {
                        bundle.putBoolean("first_playback", false);

                    } else {
                        bundle.putBoolean("first_playback", true);
                        if (CbcApplication.getAudioService() != null) {
                            CbcApplication.getAudioService().setIsPausedManually(false);
                        }
                    }

                    // Source names are matched case-insensitively; an unknown source leaves
                    // fragment at -1, so nothing opens and no analytics are sent, but
                    // first_playback is already in the bundle.
                    if (source.equalsIgnoreCase("ON_DEMAND_FP_AUDIO")) {
                        fragment = Constants.FRAG_TYPE_PLAYER_FP;
                        //for the gestures set the allow skipping to true
                        bundle.putBoolean("allow_skipping", true);

                    } else if (source.equalsIgnoreCase("ON_DEMAND_AUDIO")) {
                        //for the gestures set the allow skipping to true
                        bundle.putBoolean("allow_skipping", true);

                        // The genre object is built from the raw id and name strings, either of
                        // which may be null.
                        Genre currentGenre = new Genre(genreId, genre);
                        bundle.putSerializable(PLAY_GENRE_OBJ, currentGenre);

                        fragment = Constants.FRAG_TYPE_PLAYER;

                    } else if (source.equalsIgnoreCase("LIVE_AUDIO")) {
                        //for the gestures set the allow skipping to false
                        bundle.putBoolean("allow_skipping", false);

                        fragment = Constants.FRAG_TYPE_PLAYER_LIVE;

                    } else if (source.equalsIgnoreCase("YOUTUBE_VIDEO")
                            || source.equalsIgnoreCase("YOUTUBE_LIVE_VIDEO")
                            || source.equalsIgnoreCase("ON_DEMAND_VIDEO")
                            || source.equalsIgnoreCase("LIVE_VIDEO")) {
                        //build the backup video for the backup
                        fragment = Constants.FRAG_TYPE_PLAYER_VIDEO;
                        // video_id starts as sourceId and is replaced below only when the summary
                        // parse yields a mediaId.
                        bundle.putString("video_id", sourceId);
                        bundle.putString("video_title", title);

                        // Without a backup id in the description the video opens without
                        // playlist_backup_video; a failure here is only logged.
                        bundle.remove("playlist_backup_video");
                        try {
                            Bundle videoArgsBundle = NeuroHandler.LineupItemHandler.getBackupVideo(description);
                            String backUpId = videoArgsBundle.getString("mediaId");
                            if (backUpId != null) {
                                // The backup track takes the same title as the main video.
                                bundle.putSerializable("playlist_backup_video", new CBCVideoTrack(backUpId, title, "", "0"));
                            }
                            // getString with sourceId as default keeps the original id when the
                            // parsed summary has no mediaId.
                            bundle.putString("video_id", new NeuroHandler.LineupItemHandler().parseSummary(description, source).getString("mediaId", sourceId));

                        } catch (Exception e) {
                            LogUtils.LOGD(TAG, e.getMessage());
                        }

                        // Send a stop before opening the video fragment
                        CbcApplication.sService.getMediaController().getTransportControls().stop();

                        // Only these two sources replace the current playlist; YouTube sources
                        // leave the previous one in place.
                        if (source.equalsIgnoreCase("LIVE_VIDEO")
                                || source.equalsIgnoreCase("ON_DEMAND_VIDEO")) {

                            //build the video playlist and set it as the current one
                            PlaylistBuilder pBuilder = new PlaylistBuilder(sourceId, title, AbstractPlaylist.PLAYLIST_TYPE.VIDEO, mApplication);
                            if (source.equalsIgnoreCase("LIVE_VIDEO")) {
                                pBuilder = new PlaylistBuilder(sourceId, title, AbstractPlaylist.PLAYLIST_TYPE.LIVE_VIDEO, mApplication);
                            }

                            AbstractPlaylist output = pBuilder.build();

                            playlistManager.setPlaylist(output);
                        }

                    }

                    if (fragment > -1) {
                        // The view receives the same bundle object that mPlaylistInfo holds.
                        mMainActivity.showPlayer(fragment, bundle);

                        // playlist still refers to the one read before any setPlaylist call above.
                        mMainActivity.setAnalytics(playlist, sourceId, title);
                    }
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        // After this, null-guarded methods do nothing, loadStations returns early and the
        // checkNotNull callbacks throw.
        mMainActivity = null;
        mApplication = null;
    }


    /**
     * Ensures that if we are currently casting, that the casting player is told the playback position is zero. This is because if we are playing the same content
     * (for example when tuning from one program to another on the same stream) the playback time needs to be zero and not carry over from the previous program.
     *
     * @param sourceId
     */
    private void resetTimerIfCasting(final String sourceId) {
        //if we are casting
        AudioService audioService = CbcApplication.getAudioService();
        // No reset happens without an audio service, when not casting, when sourceId is null or
        // when there is no current playlist.
        if (audioService != null) {
            if (audioService.isCasting() && sourceId != null) {
                //get the current playlist
                AbstractPlaylist currentPl = CbcApplication.sPlaylistManager.getCurrentPlaylist();
                if (currentPl != null) {
                    String currentId = currentPl.getId();
                    LogUtils.LOGD(TAG, "ID 1 og 2 " + currentId + ", " + sourceId);
                    //if the id of the current played is equal then continue
                    // if NOT reset (if its not equal) it means its a different station or aod content
                    if (!sourceId.equalsIgnoreCase(currentId)) {
                        //set the last known playback to zero
                        CastPlayer.getInstance().setLastToPlayZero();
                        // The stored last position is zeroed before seeking, then the cast player
                        // is moved to position 0.
                        CastPlayer.getInstance().seekTo(0);
                    }
                }
            }
        }
    }


    /*****************************
     * REGION SELECTION CODEPATH
     ****************************/


    /**
     * This is the view
     *
     * @return
     */
    @Override
    public MainContract.View view() {
        // Returns the view field, which is null after onDestroy.
        return (mMainActivity != null) ? mMainActivity : null;
    }


    @Override
    public void loadData() {
    }

    @Override
    public void loadStations() {
        // With no callback the regions are still fetched and stored, but nobody is notified.
        loadStations(null);
    }


    @Override
    public void loadStations(final CbcPlaylistManager.StationCallback stationsListener) {

        LogUtils.LOGD(TAG, "loadStations");

        // Returns early after onDestroy has cleared the application.
        if (mApplication == null) {
            return;
        }
        final CbcPlaylistManager playlistManager = mApplication.getPlaylistManager();
        final CbcLiveRadioManager liveRadioManager = mApplication.getLiveRadioManager();

        FetchStationsTask.OnRequestCompletedListener stationListener = new FetchStationsTask.OnRequestCompletedListener() {

            @Override
            public void onFetchStationsCompleted(ArrayList<Region> stations) {
                // The fetched regions are stored and getRegion(false) is called before the
                // optional caller callback, so the manager is updated first.
                playlistManager.setRegions(stations);
                playlistManager.getRegion(false);
                if (stationsListener != null) {
                    stationsListener.onFetchStationCompleted(stations);
                }
            }
        };

        // The network fetch runs only when no region is selected yet; otherwise cached regions are
        // delivered synchronously, and with no callback nothing happens at all.
        if (liveRadioManager.getCurrentRegion() == null) {
            LogUtils.LOGD(TAG, "liveRadioManager.getCurrentRegion() == null fetching stations ....");
            playlistManager.fetchRegions(stationListener);
        } else {
            LogUtils.LOGD(TAG, "the stations where loaded before so call listener");
            if (stationsListener != null) {
                playlistManager.getRegion(true);
                stationsListener.onFetchStationCompleted(liveRadioManager.getRegions());
            }
        }
    }

    @Override
    public void onStationSelected(final Region station, boolean initialLoad) {
        LogUtils.LOGD(TAG, "onStationSelected");

        // Only the initial selection does any work; later selections are ignored here.
        if (initialLoad) {


            //this might be a long process this operations
            Handler h = new Handler();
            // Handler.post queues the work on the current thread's Looper, so it runs later on the
            // same thread once the current message finishes.
            h.post(new Runnable() {
                @Override
                public void run() {
                    final CbcPlaylistManager playlistManager = mApplication.getPlaylistManager();
                    final CbcLiveRadioManager liveRadioManager = mApplication.getLiveRadioManager();

                    if (playlistManager != null && liveRadioManager != null) {

                        AbstractPlaylist currentPlaylist = playlistManager.getCurrentPlaylist();

                        // The region is set first so that getNextRegion and the schedule request
                        // below both see the new station.
                        liveRadioManager.setCurrentRegion(station);

                        //if the current playlist is a live audio one then move it to the selected station
                        if (currentPlaylist != null && currentPlaylist instanceof AudioLivePlaylist) {
                            // Only a live audio playlist is moved to the new station; other
                            // playlists are left as they are.
                            playlistManager.getNextRegion(station);
                        }

                        Region currentRegion = liveRadioManager.getCurrentRegion();

                        Intent intent = new Intent(mApplication.getApplicationContext(), ScheduleService.class);
                        intent.setAction("ca.cyletra.android.services.ScheduleService.SCHEDULE_UPDATE");
                        // The schedule service is started with the region id read back from the
                        // live radio manager.
                        intent.putExtra("regionId", currentRegion.getRegionId());
                        mApplication.getApplicationContext().startService(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onStationDismissed() {

    }


    /**************************************
     * LISTENERS FOR THE UI UPDATES
     ****************************************/

    @Override
    public void updatePreparing() {

    }

    /**
     * Prepared and pause updates refresh the equalizer; preparing, completion, error and buffering
     * updates are ignored.
     */
    @Override
    public void updatePrepared(Intent intent) {

        updateEqualizer();
    }

    @Override
    public void updatePause() {
        updateEqualizer();
    }

    @Override
    public void updatePlaybackComplete() {

    }

    @Override
    public void updatePlaybackError(Intent intent) {

    }

    @Override
    public void updateBuffering() {

    }
}
