/*
 * Drives the live radio player screen. initPlaylist builds a live audio playlist from the argument
 * id and title, attaches the live radio manager's current program and region, and stores the
 * playlist with the playlist manager. Station data is loaded through the main presenter; its
 * callback refreshes the cached program and region and then calls onStationSelected. A
 * ScheduleUpdateReceiver registered for the schedule update action calls onScheduleChange, which
 * redraws the program info. onDestroy nulls the view, so most callbacks check it before use.
 */
package ca.cyletra.android.ui.player.audio;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.PlaylistBuilder;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.receivers.ScheduleUpdateReceiver;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainContract;

import java.util.ArrayList;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static com.google.common.base.Preconditions.checkNotNull;

public class LivePlayerPresenter extends PlayerPresenter
implements LivePlayerContract.Presenter, ScheduleUpdateReceiver.ScheduleUpdateListener {
    /**
     * Uses the base class's name, so this class's log lines share PlayerPresenter's tag.
     */
    @NonNull private final String TAG = PlayerPresenter.class.getName();
    /**
     * Filled from the manager on refreshes and schedule changes, and set to null when a station is
     * chosen on the initial load.
     */
    @NonNull private Program mCurrentProgram;
    @NonNull private Region mCurrentRegion;
    /**
     * Set to null in onDestroy; callbacks that may run afterwards check it first.
     */
    private LivePlayerContract.View mPlayerView;
    /**
     * unregisterReceivers dereferences it and then nulls it, so each unregister must follow
     * construction or a registerReceivers call.
     */
    private ScheduleUpdateReceiver mScheduleReceiver;
    @NonNull private CbcLiveRadioManager mLiveRadioManager;

    public LivePlayerPresenter(@NonNull LivePlayerContract.View playerView,
                              @NonNull CbcApplication application,
                              @NonNull MainContract.Presenter mainPresenter,
                              @NonNull CbcPlaylistManager playlistManager,
                              @NonNull AudioService audioService,
                              @NonNull DjModuleHelper djModuleHelper,
                              @NonNull CbcLiveRadioManager liveRadioManager) {
        super(playerView, application, mainPresenter, playlistManager, audioService, djModuleHelper);
        mPlayerView = checkNotNull(playerView, "Player View can't be null");
        mLiveRadioManager = checkNotNull(liveRadioManager);
        mScheduleReceiver = new ScheduleUpdateReceiver(this);
    }

    @Override
    public void fetchData(boolean initialLoad){
        loadStationsRegions(initialLoad);
    }

    @Override
    public void initMediaPlayer(){
        LOGD(TAG, "initMediaPlayer");
        if (getCurrentPlaylist() != null){
            AbstractTrack currentTrack = getCurrentPlaylist().getCurrentTrack();

            // A track is already playing, so station data is refreshed in the background while the
            // cached program and playlist are shown at once. PLAYING is set only while audio plays
            // locally or is being cast. The timer gets -1 instead of a track duration.
            if (!mFirstPlayback && currentTrack != null) {
                fetchData(false);
                mPlayerView.showLoadingMsg(mCurrentPlaylist);
                mPlayerView.updateTrackInfo(mCurrentProgram);
                setTopBlockInfo();
                mPlayerView.updateAlbumArt(mCurrentPlaylist, mCurrentProgram);
                updatePausePlayButton();

                if (mAudioService.isPlaying() || mAudioService.isCasting()) {
                    mPlayerView.updateSeekbarState(STATE.PLAYING);
                }
                resumeSeekbarTimer(-1);
            } else {
                mPlayerView.showLoadingMsg(mCurrentPlaylist);
                mPlayerView.showPause(false);
                fetchData(true);
            }
        }
    }

    @Override
    public String setTopBlockInfo(){
        // Example: a playlist named "Radio One" gives "<b>RADIO ONE</b>", which is both sent to
        // the view and returned.
        String title = "<b>" + mCurrentPlaylist.getName().toUpperCase() + "</b>";
        mPlayerView.updateTopBlockInfo(title, true);
        return title;
    }

    @Override
    public void initPlaylist(Bundle arguments){
        String playlistId = arguments.getString("play_source_id");
        String playlistName = arguments.getString("play_title");
        final PlaylistBuilder pBuilder = new PlaylistBuilder(playlistId, playlistName,
                AbstractPlaylist.PLAYLIST_TYPE.LIVE_AUDIO, mApplication);

        // The builder's LIVE_AUDIO type is what makes this cast hold. The program is always set,
        // even when null, but the region is set only if the manager has one.
        AudioLivePlaylist output = (AudioLivePlaylist) pBuilder.build();
        output.setCurrentProgram(mLiveRadioManager.getCurrentProgram());

        Region currRegion = mLiveRadioManager.getCurrentRegion();

        if (currRegion != null){
            output.setCurrentRegion(currRegion);
        }

        mPlaylistManager.setPlaylist(output);
        // The playlist is read back from the manager instead of using output; a null result makes
        // checkNotNull throw.
        mCurrentPlaylist = checkNotNull(mPlaylistManager.getCurrentPlaylist(),
                "current playlist can't be null");
    }


    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // Recreates the receiver that unregisterReceivers discarded, so registering again after an
        // unregister works.
        if (mScheduleReceiver == null){
            mScheduleReceiver = new ScheduleUpdateReceiver(this);
        }

        if (mApplication != null){
            LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                    .registerReceiver(mScheduleReceiver,
                            new IntentFilter("ca.cyletra.android.services.ScheduleService.SCHEDULE_UPDATE"));
        }

    }

    @Override
    public void unregisterReceivers(){
        super.unregisterReceivers();
        // The receiver is removed from local broadcasts before its listener is detached and the
        // reference cleared.
        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
                .unregisterReceiver(mScheduleReceiver);
        mScheduleReceiver.unregisterListener();
        mScheduleReceiver = null;
    }

    @Override
    public void onResume() {
        // While disconnected, neither the timer nor the skip state is touched.
        if (mAudioService != null && !mAudioService.isNetworkDisconnected()) {
            resumeSeekbarTimer(-1);
            updateSkip();
        }
    }

    @Override
    public void updateSkip(){
        // Always disables skipping, whatever the playlist holds.
        mPlayerView.disableSkip();
    }

    @Override
    public void onScheduleChange(final CbcLiveRadioManager liveRadioManager) {
        // A Handler built without a looper uses the calling thread's looper; LocalBroadcastManager
        // delivers on the main thread. The block reads the field manager rather than the argument.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveRadioManager != null && mPlayerView != null) {
                    mCurrentProgram = mLiveRadioManager.getCurrentProgram();
                    mPlayerView.updateTrackInfo(mCurrentProgram);
                    setTopBlockInfo();
                    mPlayerView.updateAlbumArt(mCurrentPlaylist, mCurrentProgram);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView = null;
    }

    @Override
    public void loadStationsRegions(final boolean initialLoad){
        mMainPresenter.loadStations(new CbcPlaylistManager.StationCallback() {
            @Override
            public void onFetchStationCompleted(ArrayList<Region> stations) {
                // An initial load refreshes only the region, so mCurrentProgram keeps whatever it
                // held until onStationSelected clears it.
                if (initialLoad) {
                    mCurrentRegion = mLiveRadioManager.getCurrentRegion();
                } else {
                    mCurrentProgram = mLiveRadioManager.getCurrentProgram();
                    mCurrentRegion = mLiveRadioManager.getCurrentRegion();
                }
                onStationSelected(mCurrentRegion, initialLoad);
            }
        });
    }

    @Override
    public void setStationDialog(){
        ArrayList<Region> regions = mLiveRadioManager.getRegions();
        Region currentRegion = mLiveRadioManager.getCurrentRegion();

        // The dialog is skipped entirely unless both the region list and a current region exist.
        if (regions != null && currentRegion != null) {
            mPlayerView.showStationDialog(regions, currentRegion);
        }
    }

    @Override
    public void updatePreparing() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                LOGD(TAG, "updatePreparing");
                if (mPlayerView != null) {
                    // Reads program and region fresh from the manager rather than the cached
                    // fields, so the view matches the manager even if the caches are stale.
                    final Program currentProgram = mLiveRadioManager.getCurrentProgram();
                    final Region currentRegion = mLiveRadioManager.getCurrentRegion();
                    mPlayerView.updateTrackInfo(currentProgram);
                    setTopBlockInfo();
                    mPlayerView.updateAlbumArt(mCurrentPlaylist, currentProgram);
                    mPlayerView.updateStationsInfo(currentRegion);
                    mPlayerView.updateSeekbarState(STATE.LOADING);
                }
            }
        });
    }

    @Override
    public void updatePrepared(Intent intent) {
        LOGD(TAG, "updatePrepared");
        updatePausePlayButton();

        if (mPlayerView != null) {
            setTopBlockInfo();
            if (mAudioService != null) {
                // Only the seekbar state depends on this check; the top block is refreshed
                // whenever the view exists.
                if (mAudioService.isPlaying() || mAudioService.isCasting())
                mPlayerView.updateSeekbarState(PlayerPresenter.STATE.PLAYING);
            }
        }

        Program currentProgram = mLiveRadioManager.getCurrentProgram();

        // The seekbar timer resumes only when the manager has a current program and the view is
        // still there.
        if (currentProgram != null && mPlayerView != null){
            resumeSeekbarTimer(-1);
        }
    }

    @Override
    public void updatePlaybackComplete() {
        updatePausePlayButton();
    }

    @Override
    public void onStationSelected(Region region, boolean initialLoad) {
        // Only the initial load informs the main presenter and clears the cached program. Both
        // paths re-read the playlist and region caches, and the view shows the region passed in,
        // which may differ from mCurrentRegion.
        if (initialLoad) {
            mMainPresenter.onStationSelected(region, initialLoad);
            mCurrentProgram = null;
        }

        mCurrentPlaylist = mPlaylistManager.getCurrentPlaylist();
        mCurrentRegion = mLiveRadioManager.getCurrentRegion();

        if (mPlayerView != null){
            mPlayerView.updateStationsInfo(region);
        }
    }

    @Override
    public void onStationDismissed() {
        mMainPresenter.onStationDismissed();
    }

    @Override
    public LivePlayerContract.View view(){
        // Returns null after onDestroy.
        return mPlayerView != null ? mPlayerView : null;
    }

    @Override
    public void onConnected(float elapsedTimeSinceDisconnection) {
        super.onConnected(elapsedTimeSinceDisconnection);
    }

    @Override
    public void onDisconnectedOrFailed(){
        // After the superclass handles the loss, the seekbar shows an error and the playlog and
        // region controls are disabled; this class's onConnected only defers to the superclass.
        super.onDisconnectedOrFailed();
        LOGD(TAG, "onDisconnectedOrFailed");
        if (mPlayerView != null){
            mPlayerView.updateSeekbarState(STATE.ERROR);
            mPlayerView.disablePlaylogButton();
            mPlayerView.disableRegionSelector();
        }
    }

    @Override
    public void hideCastButton(){
        // Goes to the main presenter rather than to the superclass, unlike the first-play
        // presenter.
        mMainPresenter.hideCastButton();
    }
}
