/*
 * Connects playback screens to AudioService by holding the current playlist, moving through it and
 * turning each chosen track into a request. For an audio track it broadcasts a stream-lookup
 * request. onFetchStreamUrlCompleted then stores the encoded URL on the track and starts
 * AudioService with a play action. Live-radio regions and programs are read from and written to
 * CbcLiveRadioManager. A single STATE value gates navigation: next, previous and region changes
 * act only in READY, PAUSED or ERROR, and each fetch sets FETCHING until a setter or the URL
 * callback moves it on. A skip counter limits skipping on some playlists, and a Handler-posted
 * runnable sends a LoggingService request for the current track.
 */
package ca.cyletra.android.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ca.cyletra.android.R;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.receivers.FetchStreamUrlReceiver;
import ca.cyletra.android.receivers.WakefulReceiver;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.services.LoggingService;
import ca.cyletra.android.tasks.FetchStationsTask;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The CBC Playlist Manager is a connection point between views and AudioService. 
 * This manager handles:
 * - Playlist data (tracks and regions) from the views
 * - Playlist operations (find next track and find current region)
 * - Playlist data from the AudioService (playlists and tracks)
 * - Subscription to data update events in the AudioService
 * - Requests to the AudioService so it can load/start playback of the provided data
 * 
 */
public class CbcPlaylistManager implements Serializable, FetchStreamUrlReceiver.CallbackListener {

    final String TAG = CbcPlaylistManager.class.getName();

    /**
     * Lifecycle of the manager's requests: IDLE at construction, FETCHING while a stream URL,
     * track set or station list is being requested, READY once data arrives, ERROR when a null URL
     * comes back, PAUSED when set from outside.
     */
    public enum STATE {
        IDLE,
        FETCHING,
        READY,
        ERROR,
        PAUSED;
    }

    private AbstractPlaylist mCurrentPlaylist;
    /**
     * Read by the navigation methods as a gate, so a FETCHING value left in place makes next,
     * previous and region requests do nothing.
     */
    private STATE mState;
    private Context mContext;
    /**
     * Upper bound for mCurrentSkipCount used by isAllowedToSkip and getSkipCountLeft.
     */
    private int mSkipMax = 6;
    private int mCurrentSkipCount = 0;
    private FetchStationsTask mStationsTask;

    private StationCallback stationListener;

    /**
     * Created in the constructor, so the logging runnable runs on the looper of the thread that
     * built the manager.
     */
    private Handler mHandler;

    /**
     * Built with this manager as its callback listener and registered for the local fetch-stream
     * action in the constructor.
     */
    private FetchStreamUrlReceiver mStreamUrlReceiver = new FetchStreamUrlReceiver(this);
    /**
     * Last stream URL accepted, used to ignore a repeated delivery of the same URL.
     */
    private String currentlyFetchStreamUrl;

    // Logs the current track once it has played for 5 seconds, retrying every 2.5 seconds
    private Runnable mLogRunnable =  new Runnable() {
		// Removing pending posts first keeps only one retry queued; if the service has an error,
		// is paused or is neither playing nor casting, the chain stops until logTrack posts it
		// again.
		public void run() {
			cancelLogging();
			if (!CbcApplication.sService.getErrorTriggered() && !CbcApplication.sService.isPaused() && 
					(CbcApplication.sService.isPlaying() || CbcApplication.sService.isCasting())) {

				// Reads the track through the application's static manager rather than this
				// instance, then requires at least 5000 ms of media position before marking it
				// logged.
				AbstractTrack abstractTrack = CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack();
				if (CbcApplication.sService != null && abstractTrack != null && CbcApplication.sService.getMediaCurrentPosition() >= 5000) {
					abstractTrack.setIsLogged(true);
					LogUtils.LOGD(TAG, "Logging | Logging track NOW");
			    	Intent intent = new Intent(mContext, LoggingService.class);
		        	intent.putExtra("user_id", DjModuleHelper.sUserId);
		        	intent.putExtra("track_id", abstractTrack.getId());
		        	intent.putExtra("source_id", mContext.getString(R.string.config_platform_id));	        	
		        	intent.putExtra("webradio_id", mCurrentPlaylist.getId());
		        	LogUtils.LOGD(TAG, "Logging | Logging track userid = " + DjModuleHelper.sUserId);
		        	mContext.startService(intent);
					
				}
				else {
					LogUtils.LOGD(TAG, "Logging | Trying to log track again in 2.5 seconds");
					mHandler.postDelayed(mLogRunnable, 2500L);
				}
			}
		}
    };

    /**
     * Replaced on every newInstance call, so it always refers to the most recently built manager.
     */
    public static CbcPlaylistManager sInstance;
    /**
     * Callback for a resolved stream URL; every exception inside is caught and only logged,
     * leaving the state as it was when the exception occurred.
     */
    public synchronized void onFetchStreamUrlCompleted(String url, String track_id)
    {

    	LogUtils.LOGD(TAG, "onFetchStreamCompleted : " + url);
    	try
    	{
    		if (url != null)
    		{
    			// The same URL again, compared ignoring case, only marks the manager READY and
    			// does not restart playback.
    			if (url.equalsIgnoreCase(currentlyFetchStreamUrl))
    			{
    				mState = STATE.READY;
    			}
    			else
    			{
    				currentlyFetchStreamUrl = url;
    				// Percent-encodes four characters the raw URL may contain, for example "a{b}"
    				// becomes "a%7Bb%7D" and "x*y~" becomes "x%2Ay%7E".
    				String encoded_url = url.replace("{", "%7B").replace("}", "%7D").replace("*", "%2A").replace("~", "%7E");
    				LogUtils.LOGD(TAG, "onFetchStreamCompleted encoded uri " + encoded_url);
    				AbstractTrack abstractTrack = mCurrentPlaylist.getCurrentTrack();
    				// Playback starts only if the response belongs to the track that is still
    				// current; a late response for another track just updates the state.
    				if(abstractTrack != null && abstractTrack.getId().equalsIgnoreCase(track_id))
    				{
    					LogUtils.LOGD(TAG, "current track " + abstractTrack.getId() + " - " + abstractTrack.getTitle());
    					abstractTrack.setCurrentStreamUrl(encoded_url);
    					playAudioSource("ca.cyletra.android.services.AudioService.PLAY_AUDIO");
    				}
    				mState = STATE.READY;
    			} 
    		}
    		else
    		{
    			// A null URL marks ERROR, which still lets the navigation methods move on to
    			// another track.
    			mState = STATE.ERROR;
    		}
    	}
    	catch(Exception e)
    	{
    		LogUtils.LOGD(TAG, e.getMessage());
    	}

    }

    public void setPausedState()
    {
    	mState = STATE.PAUSED;
    }

    public void setReadyState()
    {
    	mState = STATE.READY;
    }

    /**
     * Replaces the shared sInstance with a fresh manager and returns it.
     */
    public static CbcPlaylistManager newInstance(Context context){

		sInstance = new CbcPlaylistManager(context);
		return sInstance;
	}
	
	/**
	 * Starts with an empty on-demand playlist in IDLE state.
	 */
	public CbcPlaylistManager(Context context){
		mContext = context;
		mCurrentPlaylist = new AudioOnDemandPlaylist();
		mState = STATE.IDLE;
				
    	// Registration ties mStreamUrlReceiver to the local broadcast manager for the lifetime of
    	// the context.
    	LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    	IntentFilter streamUrlFilter = new IntentFilter("ca.cyletra.fetchstream.RECEIVER");
    	localBroadcastManager.registerReceiver(mStreamUrlReceiver, streamUrlFilter);
    	
    	mHandler = new Handler();
		
	}
	
	/**
	 * Listener type for a completed station fetch, stored by setStationListener.
	 */
	public interface StationCallback {
		public void onFetchStationCompleted(ArrayList<Region> result);
	}
	
	public void setStationListener(StationCallback listener) {

	     this.stationListener = listener;

	}
	
	public void resetSkipCount(){
		LogUtils.LOGD(TAG, "resetSkipCount");
		mCurrentSkipCount = 0;
	}

	public void clearPlaylist(){
		mCurrentPlaylist = null;
	}

	public synchronized void increaseSkipCount(){
		LogUtils.LOGD(TAG, "increaseSkipCount");
		mCurrentSkipCount++;
	}

	public int getSkipCountLeft() {
		// Remaining skips never go negative: with the maximum of 6, a count of 4 gives 2 and a
		// count of 8 gives 0.
		return (mCurrentSkipCount > mSkipMax ) ? 0 : mSkipMax - mCurrentSkipCount;
	}

	/**
	 * First-play playlists always allow skipping; others refuse once the count reaches the maximum
	 * or when the playlist has live items, so a count of 5 allows and 6 refuses.
	 */
	public synchronized boolean isAllowedToSkip() {
		return (mCurrentPlaylist instanceof AudioFirstPlayPlaylist) ? 
				true : 
				(mCurrentSkipCount >= mSkipMax || mCurrentPlaylist.hasLivePlayableItems()) ? 
						false : 
						true;
	}

	public int getCurrentSkipCount() {
		return mCurrentSkipCount;
	}

	/**
	 * Hands the bundle to AudioService under "playlist_manager_bundle" by starting the service.
	 */
	public void registerObservers(Bundle bundle) {
		Intent intent = new Intent(mContext, AudioService.class);
		intent.putExtra("playlist_manager_bundle", bundle);
		mContext.startService(intent);
	}
	
	public void registerPlaylistObservers(){
		Bundle bundle = new Bundle();
		bundle.putString("playlist_id", mCurrentPlaylist.getId());
		registerObservers(bundle);
	}
	
	/**
	 * Returns true only when an equal playlist is already current; a new playlist is installed and
	 * false is returned. The argument must not be null, since it is dereferenced after assignment.
	 */
	public boolean setPlaylist(AbstractPlaylist playlist) {

		LogUtils.LOGD(TAG, "Setting playlist");
		boolean playlistSet = false;
		
		if (mCurrentPlaylist == null || !mCurrentPlaylist.equals(playlist)){	
			mCurrentPlaylist = playlist;
			
			// Observers are registered only for playlists without live items.
			if (!mCurrentPlaylist.hasLivePlayableItems()){
				registerPlaylistObservers();
			}
	        
		}
		else {
			playlistSet = true;
		}
		return playlistSet;
	}

	public synchronized AbstractPlaylist getCurrentPlaylist(){
		return mCurrentPlaylist;
	}

	/**
	 * Logging applies only to playlists that are neither first-play nor live; a track not yet
	 * logged, or a missing track, schedules the runnable, while an already logged track cancels
	 * any pending post.
	 */
	public synchronized void logTrack() {
		LogUtils.LOGD(TAG, "logTrack");
		if (mCurrentPlaylist != null && !(mCurrentPlaylist instanceof AudioFirstPlayPlaylist) && !mCurrentPlaylist.hasLivePlayableItems()) {
			AbstractTrack abstractTrack = mCurrentPlaylist.getCurrentTrack();
			if (abstractTrack == null || (!abstractTrack.isLogged())) {
				mHandler.post(mLogRunnable);
			}
			else {
				cancelLogging();
			}
		}
	}
	
	/**
	 * Pending posts are removed only while the current track is still unlogged.
	 */
	public synchronized void cancelLogging() {
		if (mCurrentPlaylist != null) {
			AbstractTrack abstractTrack = mCurrentPlaylist.getCurrentTrack();
			if (abstractTrack != null && !abstractTrack.isLogged()) {
				mHandler.removeCallbacks(mLogRunnable);				
			}
		}
	}
	
	public void executeMedianetTask(String id, String app_code) {

		// Every state except FETCHING is accepted, so a new lookup is not started while another is
		// in flight.
		if (mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.IDLE || mState == STATE.ERROR) {

			String baseURL = mContext.getString(R.string.url_base_medianet);
			// The media id and app code are appended to the configured base URL as query
			// parameters along with fixed device and output settings.
			baseURL += "?appCode=" + app_code + "&idMedia=" + id + "&deviceType=ipad&connectionType=wifi&multibitrate=false&output=json";	
			// Set before sending so navigation calls made during the lookup are ignored.
			mState = STATE.FETCHING;

			Intent intentBroadcast = new Intent(mContext, WakefulReceiver.class);
			intentBroadcast.putExtra("stream_service_medianet_url", baseURL);
			intentBroadcast.putExtra("stream_service_trackId", id);
			LogUtils.LOGD(TAG, "executeMedianetTask url : " + baseURL);
			// Sends an explicit broadcast to WakefulReceiver carrying the lookup URL and the track
			// id, which later lets onFetchStreamUrlCompleted match the reply to the current track.
			mContext.sendBroadcast(intentBroadcast);

		}

	}
	
	public void executeFetchStationTask(FetchStationsTask.OnRequestCompletedListener listener, int source){

		// The task reads the bundled station resource given by source and reports to the listener;
		// it runs on the looper of the calling thread because a new Handler is created here.
		mStationsTask = new FetchStationsTask(listener, Helper.getResourceString("live_radio_appcode", mContext));
		mState = STATE.FETCHING;

		InputStream in = mContext.getResources().openRawResource(source);
		mStationsTask.setSource(in);
		
		new Handler().post(mStationsTask);
	}

	public void getNextTrack() {
    	
		LogUtils.LOGD(TAG, "getNextTrack");
		// Any pending logging for the old track is dropped before moving on.
		mHandler.removeCallbacks(mLogRunnable);
		
		if (mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.ERROR){
		
			// The playlist advances its own position; audio tracks go through a stream URL lookup,
			// video tracks go to playVideoSource.
			AbstractTrack abstractTrack = mCurrentPlaylist.getNextTrack();
			
			if (abstractTrack != null){
				
				AbstractTrack.TRACK_TYPE type = abstractTrack.getType();
				
				switch (type) {
					case AUDIO:
						LogUtils.LOGD(TAG, "executing MedianetTask");
						executeMedianetTask(abstractTrack.getId(), abstractTrack.getAppCode());
						break;
					case VIDEO:
						playVideoSource(abstractTrack);
						break;
					default:
						Log.d(TAG, "getNextTrack: this is a video with an unknown type");
						break;
				}
			}
			else if (!(mCurrentPlaylist instanceof AudioFirstPlayPlaylist) && !mCurrentPlaylist.hasLivePlayableItems()){
				// When the playlist is exhausted, a non-live, non-first-play playlist requests a
				// new batch of tracks instead of stopping.
				fetchTracks();
			}
		}
		else {
			LogUtils.LOGD(TAG, "mState == STATE.FETCHING");
		}
    }
	
	/**
	 * Plays a specific track, using the playlist lookup only to confirm the track belongs to it;
	 * the type, id and app code come from the passed track itself.
	 */
	public void getNextTrack (AbstractTrack track) {
		
		LogUtils.LOGD(TAG, "getNextTrack");
		mHandler.removeCallbacks(mLogRunnable);
		
		if (mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.ERROR){
		
			AbstractTrack abstractTrack = mCurrentPlaylist.getTrack(track);
			
			if (abstractTrack != null){
				
				AbstractTrack.TRACK_TYPE type = track.getType();
				
				switch (type) {
					case AUDIO:
						LogUtils.LOGD(TAG, "executing MedianetTask");
						executeMedianetTask(track.getId(), track.getAppCode());
						break;
					case VIDEO:
						playVideoSource(track);
						break;
					default:
						Log.d(TAG, "getNextTrack: this is a video with an unknown type");
						break;
				}
			}
			
		}
		else {
			LogUtils.LOGD(TAG, "mState == STATE.FETCHING");
		}
    }
	
	public void getFirstTrack () {
		// Requires the playlist to hold at least one track, since get(0) throws on an empty list.
		AbstractTrack firstTrack = mCurrentPlaylist.getTracks().get(0);
		getNextTrack(firstTrack);		
	}

    /**
     * Mirrors getNextTrack in the backward direction, but reaching the start does nothing and
     * fetches no new tracks.
     */
    public void getPreviousTrack(){
    	
		LogUtils.LOGD(TAG, "getPreviousTrack");
		mHandler.removeCallbacks(mLogRunnable);
		
		if(mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.ERROR) {
			
			AbstractTrack abstractTrack = mCurrentPlaylist.getPreviousTrack();
			if(abstractTrack != null) {
				
				AbstractTrack.TRACK_TYPE type = abstractTrack.getType();
				
				switch (type) {
					case AUDIO:
						LogUtils.LOGD(TAG, "executing MedianetTask");
						executeMedianetTask(abstractTrack.getId(), abstractTrack.getAppCode());
						break;
					case VIDEO:
						playVideoSource(abstractTrack);
						break;
					default:
						Log.d(TAG, "getNextTrack: this is a video with an unknown type");
						break;
				}
				
			}
			
		}
		
	}
    
	public void getRegion(boolean play){
		if(mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.ERROR) {
			CbcLiveRadioManager manager = CbcApplication.getInstance().getLiveRadioManager();
			if(manager != null) {
				Region region = manager.getCurrentRegion();
				// Falls back to the application's default station when the manager has no current
				// region.
				if (region == null) {
					String defaultRegionId = CbcApplication.getInstance().getDefaultStation();
					region = manager.getRegion(defaultRegionId);
				}
				// Only a live playlist with play set receives the region and starts the next
				// track.
				if (play && mCurrentPlaylist instanceof AudioLivePlaylist) {
					LogUtils.LOGD(TAG, "getNextTrack in getRegion");
					((AudioLivePlaylist)mCurrentPlaylist).setCurrentRegion(region);
					getNextTrack();
				}
			}
		}
	}
	
	/**
	 * Assumes the current playlist is an AudioLivePlaylist, since it is cast without a check; the
	 * manager decides which region follows currentRegion.
	 */
	public void getNextRegion(Region currentRegion){
		if(mState == STATE.READY || mState == STATE.PAUSED || mState == STATE.ERROR) {
			CbcLiveRadioManager manager = CbcApplication.getInstance().getLiveRadioManager();
			if(manager != null) {
				Region nextRegion = manager.getNextRegion(currentRegion);
				((AudioLivePlaylist)mCurrentPlaylist).setCurrentRegion(nextRegion);
				getNextTrack();
			}
		}	
	}
    
	public void setTracks(ArrayList<AbstractTrack> data) {
		mCurrentPlaylist.setTracks(data);
		// Arriving tracks end a FETCHING state so navigation can resume.
		mState = STATE.READY;
		
		mHandler.removeCallbacks(mLogRunnable);
    }

	/**
	 * The live radio manager must exist here, since it is used without a null check.
	 */
	public void setRegions(ArrayList<Region> data) {
		CbcLiveRadioManager manager = CbcApplication.getInstance().getLiveRadioManager();

		manager.setRegions(data);
		mState = STATE.READY;
	}
	
	/**
	 * The program is stored only on live playlists, but the state becomes READY either way.
	 */
	public void setProgram(Program program){
		if (mCurrentPlaylist instanceof AudioLivePlaylist){
			((AudioLivePlaylist)mCurrentPlaylist).setCurrentProgram(program);
		}
		mState = STATE.READY;
	}
    
	/**
	 * The request is keyed by the current playlist's id; the state stays FETCHING until something
	 * such as setTracks sets another value.
	 */
	public void fetchTracks() {
		LogUtils.LOGD(TAG, "fetching new set of tracks");
		mState = STATE.FETCHING;
		
		mHandler.removeCallbacks(mLogRunnable);
		DjModuleHelper.fetchPlaylistData(mContext, mCurrentPlaylist.getId());
	}

	/**
	 * The state becomes FETCHING before the cache is checked, so it stays FETCHING when regions
	 * are already loaded or the manager is missing.
	 */
	public void fetchRegions(FetchStationsTask.OnRequestCompletedListener listener) {

		Preconditions.checkNotNull(listener, "fetchRegions needs a callback listener that implements the FetchStationsTask.OnRequestCompletedListener interface");
		
		mState = STATE.FETCHING;

        CbcLiveRadioManager manager = CbcApplication.getInstance().getLiveRadioManager();
        if (manager != null) {
        	
        	ArrayList<Region> regions = manager.getRegions();
        	int source = R.raw.live_radio_stations;
        	
        	// Stations are loaded from the bundled raw resource only when no regions are cached
        	// yet.
        	if(regions == null || regions.isEmpty()) {
        		//Live Radio
        		executeFetchStationTask(listener, source);
        	
        	}
        
        }
	}
	
	public boolean isFetching(){
		return mState == STATE.FETCHING;
	}

	public void playAudioSource(String action) {
		
		Bundle bundle= new Bundle();
		
		// Tells AudioService whether the stream is live, true only for the LIVE_AUDIO playlist
		// type.
		if (mCurrentPlaylist.getType() == AbstractPlaylist.PLAYLIST_TYPE.LIVE_AUDIO){
			bundle.putBoolean("key_live_stream", true);
		}
		else {
			bundle.putBoolean("key_live_stream", false);
		}
		
		// Without a context no service start is attempted and the call returns quietly.
		if(mContext != null) {
			Intent intent = new Intent(mContext, AudioService.class);
	        intent.setAction(action);
	        intent.putExtra("audio_bundle", bundle);
			mContext.startService(intent);
		}
	}

	public void playVideoSource(AbstractTrack abstractTrack) {
		AbstractTrack.TRACK_SOURCE source = abstractTrack.getSource();
		if (source != AbstractTrack.TRACK_SOURCE.YOUTUBE_LIVE
				&& source != AbstractTrack.TRACK_SOURCE.YOUTUBE
				&& source != AbstractTrack.TRACK_SOURCE.MEDIANET
				&& source == AbstractTrack.TRACK_SOURCE.MEDIANET_LIVE) {
		}
	}

}
