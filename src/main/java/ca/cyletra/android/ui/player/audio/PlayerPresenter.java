/*
 * Connects the audio player screen to the playback service, the playlist manager and the main
 * screen's presenter, and turns playback, data and connectivity events into view updates. The
 * screen calls in with user actions such as play/pause and skip, which go to the media
 * controller's transport controls. The three receivers, once registered, call back into the update
 * and connection methods, and those redraw the play button, seekbar, top info block and skip
 * controls. Every lookup of the current playlist goes through the playlist manager. Skip limiting,
 * the last drawn track id and the first-playback flag are kept as state across these calls.
 * registerReceivers must run before the callbacks can arrive, and unregisterReceivers must run
 * before onDestroy clears the fields.
 */
package ca.cyletra.android.ui.player.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.data.DataReceiver;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.models.PlaylistBuilder;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.receivers.UIUpdateReceiver;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Implements the player contract and the listener interfaces of the data, UI-update and connection
 * receivers, so each receiver reports back to this one object.
 */
public class PlayerPresenter implements PlayerContract.Presenter, DataReceiver.DataContract.listener, UIUpdateReceiver.UIUpdateListener, ConnectionChangeReceiver.ConnectionContract.listener {

	/**
	 * Public key names for other code to use; this class reads its own bundle values under
	 * different literal keys in initPlaylist.
	 */
	public static final String KEY_PLAYLIST               = "playlist";
	public static final String KEY_PLAYLIST_SOURCE        = "playlist_source";
	public static final String KEY_PLAYLIST_ID            = "playlist_id";
	public static final String KEY_PLAYLIST_NAME          = "playlist_name";
	public static final String KEY_PLAYLIST_GENRE         = "playlist_genre";
	public static final String KEY_PLAYLIST_GENRE_CONTEXT = "playlist_genre_context";
	public static final String KEY_PLAYLIST_GENRE_LIST    = "playlist_genre_list";

	private final String TAG = PlayerPresenter.class.getName();

	/**
	 * Seekbar states passed to the view's updateSeekbarState; each constant carries a type string
	 * that getType returns.
	 */
	public enum STATE{
		LOADING("player_loading"),
		BUFFERING("player_buffering"),
		PLAYING("player_playing"),
		ERROR("player_error");

		private final String mType;

		STATE(final String type){
			mType = type;
		}
		public String getType(){
			return mType;
		}
	}

	public static final String KEY_PLAYLIST_ALLOW_SKIP = "allow_skipping";

	public static final String KEY_PLAYLIST_FIRST_PLAYBACK = "first_playback";
	public static final String KEY_PLAYLIST_MEDIA_ID = "playlist_media_id";

	@NonNull private PlayerContract.View 	mPlayerView;
	@NonNull protected MainContract.Presenter mMainPresenter;
	@NonNull protected transient CbcApplication mApplication;
	@NonNull protected CbcPlaylistManager mPlaylistManager;
	@NonNull private Uri mPlaylistUri;
	/**
	 * Only a cache: getCurrentPlaylist overwrites it from the playlist manager on every call.
	 */
	protected AbstractPlaylist mCurrentPlaylist;
	/**
	 * When true, initMediaPlayer skips redrawing from the current track and instead shows loading
	 * and fetches tracks.
	 */
	protected boolean mFirstPlayback;
	/**
	 * When true, skip limiting is bypassed: updateSkip does nothing and checkSkip always enables
	 * skip-next.
	 */
	private boolean mAllowSkipping = false;
	private Runnable mSessionTimer;
	private Handler mTimerHandler = new Handler();
	@NonNull protected AudioService mAudioService;
	@NonNull private DjModuleHelper mDjModuleHelper;
	@NonNull private DataReceiver mDataReceiver;
	@NonNull private ConnectionChangeReceiver mConnectionReceiver;
	@NonNull private UIUpdateReceiver mUiUpdateReceiver;
	/**
	 * Runs mSkipHandlerRunnable one hour after updateSkip finds the skip limit reached.
	 */
	@NonNull private Handler mHandlerSkipLimit = new Handler();

	/**
	 * Starts empty, so if the first prepared broadcast also carries an empty or missing id, the
	 * top block is not redrawn.
	 */
	private String mTopBlockTrackId = "";
	private AbstractTrack mCurrentTrack;

	public PlayerPresenter(@NonNull final PlayerContract.View view,
						   @NonNull final CbcApplication application,
						   @NonNull final MainContract.Presenter mainPresenter,
						   @NonNull final CbcPlaylistManager playlistManager,
						   @NonNull final AudioService audioService,
						   @NonNull final DjModuleHelper djModuleHelper) {
		// checkNotNull throws a NullPointerException with the given message, so a missing
		// dependency fails here rather than at first use.
		mPlayerView = checkNotNull(view, "player view can't be null");
		mMainPresenter = checkNotNull(mainPresenter, "mainPresenter can't be null");
		mApplication = checkNotNull(application, "application can't be null");
		mAudioService = checkNotNull(audioService, "audioservice can't be null");
		mPlaylistManager =checkNotNull(playlistManager, "playlistmanager can't be null");
		mDjModuleHelper =checkNotNull(djModuleHelper, "djModuleHelper can't be null");

		// Setup receivers
		mDataReceiver = new DataReceiver(this);
		// The UI update receiver is not built here; registerUiUpdateReceiver creates it lazily.
		mConnectionReceiver = new ConnectionChangeReceiver(this);
	}



	/**
	 * A null input gives an empty string. Otherwise the text is parsed as whole milliseconds, so
	 * "185000" becomes "03:05", and text that is not an integer throws NumberFormatException.
	 */
	public static String formatDate(String milliseconds) {
		if(milliseconds == null) {
			return "";
		}
		return formatDate(Integer.parseInt(milliseconds));
	}


	/**
	 * Reads through the playlist manager each time, so callers see playlist changes made
	 * elsewhere; gives null after onDestroy has cleared the manager.
	 */
	protected AbstractPlaylist getCurrentPlaylist() {
		if (mPlaylistManager != null) {
			mCurrentPlaylist = mPlaylistManager.getCurrentPlaylist();
			return mCurrentPlaylist;
		} else
			return null;
	}

	/**
	 * The UTC zone makes the value read as a plain duration, unshifted by the device offset. Only
	 * minutes and seconds are printed, so hours wrap: 3,725,000 ms (1 h 2 min 5 s) prints "02:05".
	 */
	public static String formatDate(int milliseconds) {
		Date date = new Date();
		date.setTime(milliseconds);
		SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormat.format(date);
	}

	/**
	 * Reuses an existing receiver and registers it with the local broadcast manager for the nine
	 * AudioService UI actions listed below.
	 */
	private void registerUiUpdateReceiver() {
		LOGD(TAG, "registerUiUpdateReceiver");
		if (mUiUpdateReceiver == null) {
			mUiUpdateReceiver = new UIUpdateReceiver(this);
		}

		// Setup Receiver
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_METADATA");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PAUSE");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_COMPLETE");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_ERROR");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PREPARED");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PREPARING");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_BUFFERING");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_UI_PLAYBACK_STOP");
		iFilter.addAction("ca.cyletra.android.services.AudioService.UPDATE_TRACK_ACTION");

		// Register receiver
		if (mApplication == null) {
			// Falls back to the application singleton, which also lets registerReceivers use
			// mApplication after this call.
			mApplication = CbcApplication.getInstance();
			LOGE(TAG, "mApplicatopn ");
		}
		LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).registerReceiver(mUiUpdateReceiver,
				iFilter);
	}

	public void setPlaylistUri(Uri uri){
		mPlaylistUri = uri;
	}



	public void setFirstPlayback(boolean firstTime){
		mFirstPlayback = firstTime;
	}

	public void setAllowSkipping(boolean skip){
		mAllowSkipping = skip;
	}

	/**
	 * Skip to the next track of an on-demand playlist
	 */
	@Override
	public void onSkipNext() {
		// The service reference may have been cleared, so it is fetched again from the application
		// before use.
		if( mAudioService == null){
			mAudioService = CbcApplication.getAudioService();
		}
		if (mAudioService != null && mPlaylistManager != null) {
			final AbstractPlaylist playlist = mPlaylistManager.getCurrentPlaylist();
			// Only on-demand playlists are skipped; for any other playlist type the tap is
			// ignored.
			if( playlist instanceof AudioOnDemandPlaylist) {
				mAudioService.getMediaController().getTransportControls().skipToNext();
				// After the skip, the limit UI is refreshed so the count and button state match
				// the manager's skip count.
				if (!mAllowSkipping)
					updateSkip();
			}
		}
	}

	@Override
	public void onSkipBack() {
	}

	/**
	 * Picks the application context, or the service's context if there is no application; with
	 * neither, it returns without registering anything.
	 */
	@Override
	public void registerReceivers() {
		LOGD(TAG, "registerReceivers");

		// Pick a context
		Context context;
		if (mApplication != null) {
			context = mApplication.getApplicationContext();
		} else if (mAudioService != null) {
			context = mAudioService.getApplicationContext();
		} else {
			return;
		}

		// Register UI receiver
		registerUiUpdateReceiver();

		// Setup data receiver
		if (mDataReceiver == null) {
			mDataReceiver = new DataReceiver(this);
		}

		// Setup connection receiver
		if (mConnectionReceiver == null) {
			mConnectionReceiver = new ConnectionChangeReceiver(this);
		}

		// Register receivers
		LocalBroadcastManager.getInstance(context).registerReceiver(mDataReceiver, new IntentFilter("ca.cyletra.data.RECEIVER"));
		mApplication.registerConnectionReceivers(mConnectionReceiver);
	}

	/**
	 * Each receiver is dereferenced, so this needs registerReceivers to have run since the last
	 * unregister, and it must come before onDestroy clears the fields.
	 */
	@Override
	public void unregisterReceivers() {
		LOGD(TAG, "unregisterReceivers");

		// Uses the application singleton rather than mApplication, so it does not depend on that
		// field.
		Context context = CbcApplication.getInstance().getApplicationContext();

		// Unregister data receiver
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mDataReceiver);
		mDataReceiver.unregisterListener();
		mDataReceiver = null;

		// Unregister connection receiver
		CbcApplication.getInstance().unRegisterConnectionReceivers(mConnectionReceiver);
		mConnectionReceiver.unregisterListener();
		mConnectionReceiver = null;

		// Unregister ui update receiver
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mUiUpdateReceiver);
		mUiUpdateReceiver.unregisterListener();
		mUiUpdateReceiver = null;
	}

	@Override
	public void resetSkipCount(){
		LogUtils.LOGD(TAG, "resetSkipCount");
		if (mPlaylistManager != null) {
			mPlaylistManager.resetSkipCount();
		}
	}

	/**
	 * Either disables both skip buttons or enables skip-next with skip-back disabled; skip-back is
	 * never enabled here.
	 */
	@Override
	public void checkSkip() {
		if (mPlaylistManager != null && mPlayerView != null) {
			// check for skip
			if (!mAllowSkipping && !mPlaylistManager.isAllowedToSkip()) {
				mPlayerView.disableSkip();
			} else {
				mPlayerView.disableSkipBackEnableSkipNext();
			}
		}
	}

	/**
	 * Only acts when limiting is on and the playlist has no live playable items. Under the limit,
	 * a non-ID track gets skip-next enabled, with the count shown only once a skip has been used.
	 * At the limit, skipping is disabled and a reset is scheduled one hour later.
	 */
	@Override
	public void updateSkip() {
		LOGD(TAG, "updateSkip");
		if (!mAllowSkipping) {
			if (!getCurrentPlaylist().hasLivePlayableItems()) {
				if (mPlaylistManager.isAllowedToSkip()) {
					AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
					// Tracks whose isId is true leave the skip buttons unchanged.
					if (track != null && !track.isId()) {
						mPlayerView.enableSkipNext();
						mPlayerView.disableSkipBack();
						if (mPlaylistManager.getCurrentSkipCount() > 0) {
							mPlayerView.updateSkipCountVisibility(true);
							mPlayerView.updateSkipCountColor(mPlaylistManager.getSkipCountLeft());
						} else
							mPlayerView.updateSkipCountVisibility(false);
					}
				} else {
					mPlayerView.disableSkip();
					mPlayerView.updateSkipCountVisibility(false);
					// Each call at the limit posts another delayed reset; the runnable removes any
					// pending copies when it runs.
					mHandlerSkipLimit.postDelayed(mSkipHandlerRunnable, DateUtils.HOUR_IN_MILLIS);
				}
			}
		}
	}

	/**
	 * Clears the skip count and then redraws the skip buttons through checkSkip, restoring
	 * skipping once the hour has passed.
	 */
	private Runnable mSkipHandlerRunnable = new Runnable() {
		public void run() {
			LogUtils.LOGD(TAG, "mSkipHandlerRunnable started");
			resetSkipCount();
			checkSkip();
			// Drops any later-queued copies posted by repeated updateSkip calls, so a single reset
			// covers them.
			mHandlerSkipLimit.removeCallbacks(mSkipHandlerRunnable);
		}
	};


	/**
	 * Builds an audio on-demand playlist from the launch bundle's source id, title, artwork and
	 * genre values and hands it to the playlist manager.
	 */
	@Override
	public void initPlaylist(Bundle arguments) {
		LOGD(TAG, "initPlaylist");
		String id = arguments.getString("play_source_id");
		String name = arguments.getString("play_title");
		String artwork = arguments.getString("play_lineup_artwork");
		final ArrayList<Genre> genreList = (ArrayList<Genre>) arguments.getSerializable("play_genre_list");
		final Genre genre = (Genre) arguments.getSerializable("play_genre_obj");
		PlaylistBuilder pBuilder = new PlaylistBuilder(id, name, AbstractPlaylist.PLAYLIST_TYPE.AUDIO, mApplication);
		AudioOnDemandPlaylist output = (AudioOnDemandPlaylist)pBuilder.build();
		output.setArtwork(artwork);
		// The genre is set only when present, but the genre list is set even when null.
		if(genre != null){
			output.setGenre(genre);
		}
		output.setGenres(genreList);
		// The skip count is kept when setPlaylist returns true and cleared for any other playlist.
		boolean isSame = mPlaylistManager.setPlaylist(output);
		if(!isSame){
			resetSkipCount();
		}
	}

	/**
	 * For a resumed session with a current track, it redraws the existing state. On first playback
	 * or with no track, it shows loading with the pause button and fetches tracks instead.
	 */
	@Override
	public void initMediaPlayer(){
		if( getCurrentPlaylist() != null ){
			final AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
			if(!mFirstPlayback && track != null) {
				if (track != null) {
					mPlayerView.showLoadingMsg(getCurrentPlaylist());
					initPlayerMeta();
					updateSkip();
					setGenreBorder();
					// The seekbar is switched to playing only if audio is already playing or
					// casting; otherwise it keeps its current state.
					if (mAudioService.isPlaying() || mAudioService.isCasting()) {
						mPlayerView.updateSeekbarState(STATE.PLAYING);
					}
				}
			} else {
				mPlayerView.showLoadingMsg(getCurrentPlaylist());
				this.mPlayerView.showPause(false);
				fetchData();
			}
		}
	}
	 /**
	 * Initialize station metadata information
	 */
	@Override
	public void initPlayerMeta() {
		// Nothing is drawn without a playlist. With no current track, only the play button and
		// skip controls are refreshed.
		if( getCurrentPlaylist() != null ){
			final AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
			if (track != null) {
				/* update title info */
				mPlayerView.updateTrackInfo(getCurrentPlaylist(), track);

				/* update album art */
				mPlayerView.updateAlbumArt(track);

				/* update seekbar */
				int trackDuration = Integer.parseInt(track.getDuration());
				// The duration string is parsed as integer milliseconds; 0 and -1 have special
				// displays in resumeSeekbarTimer.
				resumeSeekbarTimer(trackDuration);
			}
			updatePausePlayButton();
			updateSkip();
		}
	}

	/**
	 * Builds an HTML line for the top block: the upper-cased playlist name in bold, then
	 * composers, title and performers for classical playlists, or "title by performers" otherwise.
	 * It returns the track id it drew, or "" when no CBCAudioTrack is current.
	 */
	@Override
	public String setTopBlockInfo() {
		String topblockinfo = "";
		if( getCurrentPlaylist() != null ){
			String title = "<b>" + getCurrentPlaylist().getName().toUpperCase() +
					"</b>&nbsp; &nbsp; &nbsp;";
			AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
			if (track != null) {
				if (track instanceof CBCAudioTrack) {
					CBCAudioTrack audioTrack = (CBCAudioTrack) track;
					if (getCurrentPlaylist() instanceof AudioOnDemandPlaylist &&
							((AudioOnDemandPlaylist) getCurrentPlaylist()).isClassical()) {
						title += audioTrack.getComposers() + "&nbsp;&nbsp;";
						title += audioTrack.getTitle() + "&nbsp;&nbsp;";
						title += audioTrack.getPerformers();
					} else {
						title += audioTrack.getTitle() + "&nbsp;";
						title += mApplication.getString(R.string.label_by);
						title += "&nbsp;" + audioTrack.getPerformers();
					}
					// Tracks whose isId is true replace the whole line with just the bold playlist
					// name.
					if (track.isId()) {
						title = "<b>" + getCurrentPlaylist().getName().toUpperCase() + "</b>";
					}
					mPlayerView.updateTopBlockInfo(title, true);
					topblockinfo = track.getId();
				}
			}
		}
		return topblockinfo;
	}

	/**
	 * Draws a genre border only for on-demand playlists whose genre has a non-empty id.
	 */
	@Override
	public void setGenreBorder() {
		if( getCurrentPlaylist() instanceof AudioOnDemandPlaylist) {
			Genre genre = ((AudioOnDemandPlaylist) getCurrentPlaylist()).getGenre();
			if (genre != null) {
				String genreID = ((AudioOnDemandPlaylist) getCurrentPlaylist()).getGenre().getId();
				if (genreID != null && !genreID.isEmpty())
					mPlayerView.updateGenreBorder(genreID);
			}
		}
	}

	/**
	 * The work is posted to the main looper, so the view calls run on the UI thread whichever
	 * thread calls this.
	 */
	@Override
	public void enablePlaybackControls() {
		LOGD(TAG,"enablePlaybackControls");
		final Runnable enablePlaybackRunnable = new Runnable() {
			@Override
			public void run() {
				if( mPlayerView != null)
					mPlayerView.setupClicksAndListeners();
				updatePausePlayButton();
			}
		};
		Handler h = new Handler(Looper.getMainLooper());
		h.post(enablePlaybackRunnable);
	}

	/**
	 * Refreshes the play button from the playback state; it does not itself turn that button off.
	 */
	@Override
	public void disablePlaybackControls() {
		LOGD(TAG,"disablePlaybackControls");
		/* disable play button */
		updatePausePlayButton();

		mPlayerView.disableSkip();
	}

	/**
	 * Posted to the main looper. The message is the bold upper-cased loading-error label and
	 * playlist name, followed by errMsg when it is not empty; errMsg must be non-null because
	 * equals is called on it.
	 */
	@Override
	public void displayErrorMsg(String errMsg) {
		LOGD(TAG,"displayErrorMsg updateTopBlockInfo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String errorMsg = "<b>" + mApplication.getString(R.string.error_loading).toUpperCase()
						+ "&nbsp;&nbsp;" + getCurrentPlaylist().getName().toUpperCase() + "  </b> ";
				if (!errMsg.equals("")) {
					errorMsg += errMsg;
				}

				mPlayerView.updateTopBlockInfo(errorMsg, false);
			}
		});
	}

	/**
	 * Returns the service's position as mm:ss after narrowing it to int, or null when no service
	 * can be found.
	 */
	@Override
	public String getFormattedMediaCurrentPosition() {
		if( mAudioService == null){
			mAudioService = CbcApplication.getAudioService();
		}
		return (mAudioService != null) ? formatDate((int) mAudioService.getMediaCurrentPosition()) : null;
	}

	@Override
	public PlaybackStateCompat getPlaybackState() {
		return(mAudioService != null) ? mAudioService.getMediaController().getPlaybackState() : null;
	}


	/**
	 * A duration of 0 shows "--:--", -1 shows the infinity string, and any other value is
	 * formatted as mm:ss.
	 */
	@Override
	public void resumeSeekbarTimer(int endDuration) {
		// Update end duration time
		LOGD(TAG, "resumeSeekbarTimer -- duration = " + endDuration);
		String timeDuration = null;
		if (endDuration == 0) {
			timeDuration = "--:--";
		} else if (endDuration == -1 && mApplication != null) {
			timeDuration = mApplication.getString(R.string.infinity);
		} else {
			timeDuration = formatDate(endDuration);
		}

		mPlayerView.updateSeekbarText(timeDuration);
	}

	/**
	 * Track metadata is redrawn only when the service exists and reports the network connected.
	 */
	@Override
	public void onResume() {
		LOGD(TAG, "onResume");
		mMainPresenter.showCastButton();
		if( mAudioService != null && !mAudioService.isNetworkDisconnected()) {
			initPlayerMeta();
		}
	}

	@Override
	public void setAnalyticsData(){
		if( mPlayerView != null ) {
			mPlayerView.setContextualAnalyticsData(getCurrentPlaylist());
		}
	}

	/**
	 * The pending skip reset is removed before the handler reference is cleared; after this, most
	 * methods would dereference null fields.
	 */
	@Override
	public void onDestroy() {
		LOGD(TAG, "onDestroy");
		if( mHandlerSkipLimit != null && mSkipHandlerRunnable != null){
			mHandlerSkipLimit.removeCallbacks(mSkipHandlerRunnable);
		}
		mPlayerView = null;
		mApplication = null;
		mMainPresenter = null;
		mPlaylistManager = null;
		mAudioService = null;
		mDjModuleHelper = null;
		mDataReceiver = null;
		mConnectionReceiver = null;
		mUiUpdateReceiver = null;
		mHandlerSkipLimit = null;
		mTimerHandler = null;
	}

	/**
	 * Get the player view.
	 */
	@Override
	public PlayerContract.View view() {
		return (mPlayerView != null) ? mPlayerView : null;
	}

	/**
	 * Fetch data
	 */
	@Override
	public void fetchData() {
		mPlaylistManager.fetchTracks();
	}

	/**
	 * Music Controls
	 */
	@Override
	public void onPlayPause() {
		// A flag is written to the preferences on every tap, before the playback state is checked.
		SharedPreferences preferences = mApplication.getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putBoolean("auto_start_playback", true);
		prefsEditor.apply();
		LOGD(TAG, "onPlayPause");
		if( mAudioService == null){
			mAudioService = CbcApplication.getAudioService();
		}
		if (mAudioService != null) {
			final PlaybackStateCompat state = mAudioService.getMediaController().getPlaybackState();
			if( state != null ) {
				// Stopped or paused starts playback and clears the manual-pause flag; buffering or
				// playing pauses and sets it. Any other state is only logged.
				switch (state.getState()) {
					case PlaybackStateCompat.STATE_STOPPED:
					case PlaybackStateCompat.STATE_PAUSED:
						mCurrentTrack = getCurrentPlaylist().getCurrentTrack();
						if( mCurrentTrack != null){
							// The seekbar end time is refreshed from the current track before
							// playback resumes.
							resumeSeekbarTimer(Integer.parseInt(mCurrentTrack.getDuration()));
						}
						mAudioService.getMediaController().getTransportControls().play();
						mAudioService.setIsPausedManually(false);
						if (mPlayerView != null)
							mPlayerView.showPlay(!mAudioService.isNetworkDisconnected());
						break;
					case PlaybackStateCompat.STATE_BUFFERING:
					case PlaybackStateCompat.STATE_PLAYING:
						mAudioService.getMediaController().getTransportControls().pause();
						mAudioService.setIsPausedManually(true);
						if (mPlayerView != null)
							mPlayerView.showPause(!mAudioService.isNetworkDisconnected());
						break;
					default:
						LOGD(TAG, "onClick with state " + state.getState());
						break;
				}
			}

		}
	}

	/**
	 * Update the play/pause button from the playback state
	 */
	@Override
	public void updatePausePlayButton() {
		// Shows the play button when stopped or paused and the pause button when buffering or
		// playing; the argument passed to the view is whether the network is connected.
		if( mMainPresenter != null) {
			mMainPresenter.updateEqualizer();
		}
		if( mAudioService == null){
			// Uses the application's static service field as the fallback here, where other
			// methods call getAudioService.
			mAudioService = CbcApplication.sService;
		}
		if( mAudioService != null) {
			final PlaybackStateCompat state = mAudioService.getMediaController().getPlaybackState();
			if( state != null ) {
				switch (state.getState()) {
					case PlaybackStateCompat.STATE_STOPPED:
					case PlaybackStateCompat.STATE_PAUSED:
						if (mPlayerView != null)
							mPlayerView.showPlay(!mAudioService.isNetworkDisconnected());
						break;
					case PlaybackStateCompat.STATE_BUFFERING:
					case PlaybackStateCompat.STATE_PLAYING:
						if (mPlayerView != null)
							mPlayerView.showPause(!mAudioService.isNetworkDisconnected());
						break;
					default:
						LOGD(TAG, "onClick with state " + state.getState());
						break;
				}
			}
		}
	}

	@Override
	public void onEqualizerTapped(){

	}

	@Override
	public void hideCastButton(){
		mMainPresenter.hideCastButton();
	}

	@Override
	public void showCastButton(){
		mMainPresenter.showCastButton();
	}

	/**
	 * Tapped on menu, forward the information to the main presenter
	 */
	@Override
	public void onMenuTapped() {
		// The menu tap is forwarded as a top-fragment close.
		if (mMainPresenter != null)
			mMainPresenter.onTopFragmentClose();
	}

	/**
	 * MainView methods
	 */
	@Override
	public void onTopFragmentOpen() {
		if (mMainPresenter != null) {
			mMainPresenter.onTopFragmentOpen();
		}
	}

	/**
	 * MainView methods
	 */
	@Override
	public void onTopFragmentClose() {
		if (mMainPresenter != null) {
			mMainPresenter.onTopFragmentClose();
		}
	}

	/**
	 * Data receiver callbacks
	 */
	@Override
	public void onDataError(String error, String uri) {
	}

	/**
	 * Data receiver callbacks
	 * When loading the current playlist fails display an error message
	 */
	@Override
	public void onDataError(int loaderId, String uri) {
		// Only a failure whose uri matches the current playlist's uri, rebuilt from its id, shows
		// an error; failures for other uris are ignored.
		if( uri.equals(DjModuleHelper.buildPlaylistUri(getCurrentPlaylist().getId()).toString()) ){
			displayErrorMsg("");
		}
	}

	/**
	 * Data receiver callbacks
	 */
	@Override
	public void onDataSuccess(int loaderId, String uri) {
	}

	/**
	 * UIUpdate receiver callbacks
	 */
	@Override
	public void updatePause() {
		// Shows the play button with true, without checking the network state.
		if (mPlayerView != null) {
			mPlayerView.showPlay(true);
		}
	}

	/**
	 * UIUpdate receiver callbacks
	 * Displays a message depending on the track type
	 */
	@Override
	public void updatePreparing() {
		// Redraws the track, loading message, genre border and art, then disables skipping; the
		// updateSkip call below can enable skip-next again if the limit allows.
		LOGD(TAG, "uiUpdateReceiver updatePreparing");
		if( mPlayerView != null) {
			final AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
			mPlayerView.updateTrackInfo(getCurrentPlaylist(), track);
			mPlayerView.showLoadingMsg(getCurrentPlaylist());
			setGenreBorder();
			mPlayerView.updateAlbumArt(track);
			mPlayerView.disableSkip();
			if (track != null && track.isId() && "cbcmusic".equals("icimusique") ) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (mPlayerView != null) {
							mPlayerView.disableSkipBackEnableSkipNext();
						}
					}
				}, 6000);
			}
			mPlayerView.updateSeekbarState(STATE.LOADING);
			// ID tracks keep their existing seekbar text; other tracks show their duration string
			// formatted as mm:ss.
			if (track != null && !track.isId()) {
				String duration = formatDate(track.getDuration());
				mPlayerView.updateSeekbarText(duration);
			}
			updateSkip();
			// Ends by drawing the buffering message, which also clears mTopBlockTrackId so the
			// next prepared event redraws track info.
			updateBuffering();
		}
	}

	/**
	 * UIUpdate receiver callbacks
	 * Triggers update of UI seekbar and metadata
	 */
	@Override
	public void updatePrepared(Intent intent) {
		// Refreshes controls on every prepared event, but the top block only when the track id
		// changes.
		LOGD(TAG, "uiUpdateReceiver updatePrepared");

		if( getCurrentPlaylist() != null ){
			updatePausePlayButton();
			checkSkip();
			String currentTrackHistoryID = "";
			if( intent != null ){
				// getExtras is called without a null check, so a non-null intent must carry
				// extras.
				currentTrackHistoryID = intent.getExtras().getString("trackId");
			}
			// mTopBlockTrackId holds the track id last drawn in the top block, so the block is
			// rewritten only when the prepared track id changes (ignoring case). Completion, error
			// and buffering reset it to "" so the next prepared broadcast with an id redraws it.
			if (!mTopBlockTrackId.equalsIgnoreCase(currentTrackHistoryID)) {
				LOGD(TAG, "updatePrepared setTopBlockInfo updateTopBlockInfo");
				mTopBlockTrackId = currentTrackHistoryID;
				setTopBlockInfo();
			}
			// The seekbar shows playing only while audio is playing or casting.
			if (mAudioService.isPlaying() ||
					mAudioService.isCasting()) {
				if (mPlayerView != null)
					mPlayerView.updateSeekbarState(STATE.PLAYING);
			}

			AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
			if (track != null) {
				resumeSeekbarTimer(Integer.parseInt(track.getDuration()));
			}
		}
	}

	/**
	 * UIUpdate receiver callbacks
	 * Update UI on playback complete
	 */
	@Override
	public void updatePlaybackComplete() {
		// Clearing the drawn id means the next prepared event always rewrites the top block.
		LOGD(TAG, "uiUpdateReceiver updatePlaybackComplete");
		mTopBlockTrackId = "";
		updatePausePlayButton();
		AbstractTrack track = getCurrentPlaylist().getCurrentTrack();
		// For tracks whose isId is true, the click listeners are set up again after completion.
		if (track != null && track.isId()) {
			if (mPlayerView != null)
				mPlayerView.setupClicksAndListeners();
		}
	}

	/**
	 * UIUpdate receiver callbacks
	 * Display error
	 */
	@Override
	public void updatePlaybackError(Intent intent) {
		// Clears the drawn id, shows the loading error and marks the seekbar and artwork as
		// failed.
		LOGD(TAG, "uiUpdateReceiver updatePlaybackError");
		mTopBlockTrackId = "";
		displayErrorMsg("");
		updatePausePlayButton();

		if( mPlayerView != null) {
			mPlayerView.updateSeekbarState(STATE.ERROR);
			mPlayerView.updateErrorArtwork();
		}
	}

	/**
	 * UIUpdate receiver callbacks
	 * Update UI seekbar state to "buffering"
	 */
	@Override
	public void updateBuffering() {
		LOGD(TAG, "uiUpdateReceiver updateBuffering updateTopBlockInfo");

		// With no view, mTopBlockTrackId also stays unchanged.
		if( mPlayerView != null) {
			mTopBlockTrackId = "";
			// Replaces the top block with the playlist name and the buffering label. It also
			// clears mTopBlockTrackId so the next prepared event redraws track info.
			String bufferingMsg = "<b>" + getCurrentPlaylist().getName().toUpperCase() + "  </b> " + mApplication.getString(R.string.buffering_label);
			mPlayerView.resetTopBlockInfo();
			mPlayerView.updateTopBlockInfo(bufferingMsg, false);
			mPlayerView.updateSeekbarState(STATE.BUFFERING);
		}
	}

	/**
	 * Network receiver callbacks, not used
	 */
	@Override
	public void onStateChanged(NetworkInfo.DetailedState detailedState) {
	}

	/**
	 * Network receiver callbacks, connection established
	 */
	@Override
	public void onConnected(float elapsedTimeSinceDisconnection) {
		// The seekbar is set to playing on reconnect whatever the actual playback state, and
		// checkSkip then restores the skip buttons.
		LOGD(TAG, "connectionReceiver onConnected");
		if( mPlayerView != null) {
			mPlayerView.updateSeekbarState(STATE.PLAYING);
			checkSkip();
		}
		enablePlaybackControls();
	}

	/**
	 * Network receiver callbacks, attempting to connect
	 */
	@Override
	public void onConnectingOrAuthenticating() {
		LOGD(TAG, "connectionReceiver onConnectingOrAuthenticating");
	}

	/**
	 * Network receiver callbacks, disconnecting not used
	 */
	@Override
	public void onDisconnecting() {
		LOGD(TAG, "connectionReceiver onDisconnecting");
	}

	/**
	 * Network receiver callbacks, disconnected or failed
	 */
	@Override
	public void onDisconnectedOrFailed() {
		// Marks the seekbar failed and turns off skipping while the connection is down;
		// onConnected restores both.
		LOGD(TAG, "connectionReceiver onDisconnectedOrFailed");
		if( mPlayerView != null) {
			mPlayerView.updateSeekbarState(STATE.ERROR);
			mPlayerView.disableSkip();
			disablePlaybackControls();
		}
	}

	/**
	 * Fragment scrolls, forwarded info to main presenter
	 */
	@Override
	public void onScroll(int scrollX, int scrollY, View toolbar){
		// The toolbar methods below only forward to the main presenter and do nothing once it has
		// been cleared.
		LOGD(TAG, "onScroll");
		if (mMainPresenter != null)
			mMainPresenter.onScroll(scrollX, scrollY, toolbar);
	}

	/**
	 * Fragment unregisters toolbar, forwarded info to main presenter
	 */
	@Override
	public void unregisterToolbar(View view){
		LOGD(TAG, "unregisterToolbar");
		if( mMainPresenter != null )
			mMainPresenter.unregisterToolbar(view);
	}

	/**
	 * Fragment registers toolbar, forwarded info to main presenter
	 */
		@Override
	public void registerToolbar(View view){
		LOGD(TAG, "registerToolbar");
		if( mMainPresenter != null )
			mMainPresenter.registerToolbar(view);
	}

	/**
	 * Fragment triggers toolbar transparency, forwarded info to main presenter
	 */
	@Override
	public void updateToolbarOpacity(float opacity){
		if( mMainPresenter != null )
			mMainPresenter.updateToolbarOpacity(opacity);
	}

	/**
	 * Fragment triggers toolbar opacity reset, forwarded info to main presenter
	 */
	@Override
	public void resetToolbarOpacity(){
		if( mMainPresenter != null )
			mMainPresenter.resetToolbarOpacity();
	}

}
