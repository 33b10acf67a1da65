/*
 * Drives the audio player screen for a playlist passed in when the screen opens. initPlaylist
 * takes the serialized playlist from the arguments and hands it to the shared playlist manager.
 * Every later read goes back through getCurrentPlaylist, which re-reads the manager and caches the
 * cast result in mCurrentPlaylist. initMediaPlayer either restores the view for a track that is
 * already playing or asks the manager for the first track. Play, pause and skip requests go to the
 * audio service's media controller, and view updates from service callbacks are posted to the main
 * looper.
 */
package ca.cyletra.android.ui.player.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainContract;

import java.util.ArrayList;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static com.google.common.base.Preconditions.checkNotNull;

public class FirstPlayPresenter extends PlayerPresenter
implements FirstPlayPlayerContract.Presenter{
    private final String TAG = FirstPlayPresenter.class.getName();
    /**
     * Cache that every getCurrentPlaylist call refreshes; onSkipBack, onSkipNext, updateBuffering
     * and the runnable in initMediaPlayer read it directly, so they depend on an earlier
     * getCurrentPlaylist call having set it.
     */
    @NonNull
    private AudioFirstPlayPlaylist mCurrentPlaylist;
    /**
     * Kept with its first-play type so this class can call view methods the superclass's view type
     * lacks; the superclass receives the same object.
     */
    private @NonNull FirstPlayPlayerContract.View mPlayerView;

    public FirstPlayPresenter(@NonNull FirstPlayPlayerContract.View playerView,
                              @NonNull CbcApplication application,
                              @NonNull MainContract.Presenter mainPresenter,
                              @NonNull CbcPlaylistManager playlistManager,
                              @NonNull AudioService audioService,
                              @NonNull DjModuleHelper djModuleHelper) {
        super(playerView, application, mainPresenter, playlistManager, audioService, djModuleHelper);
        mPlayerView = playerView;
    }

    @Override
    public AudioFirstPlayPlaylist getCurrentPlaylist(){
        // With no manager this returns null and leaves the cache as it was; the cast throws
        // ClassCastException if the manager holds another playlist type.
        if (mPlaylistManager != null){
            mCurrentPlaylist = (AudioFirstPlayPlaylist) mPlaylistManager.getCurrentPlaylist();
            return mCurrentPlaylist;
        }
        return null;
    }

    @Override
    public void initPlaylist(Bundle arguments){
        LOGD(TAG, "initPlaylist");
        // The arguments must carry a serialized playlist under "playlist"; a missing entry makes
        // checkNotNull throw NullPointerException with the given message before the manager is
        // touched.
        AudioFirstPlayPlaylist playlist =
                (AudioFirstPlayPlaylist) arguments.getSerializable("playlist");
        checkNotNull(playlist, "current playlist can't be null");
        mPlaylistManager.setPlaylist(playlist);
    }

    @Override
    public void initMediaPlayer(){
        LOGD(TAG, "initMediaPlayer");
        if (getCurrentPlaylist() != null){
            // The track is captured now, but the posted block runs later on the main thread, so it
            // uses this snapshot rather than the playlist's state at run time.
            final AbstractTrack currentTrack= getCurrentPlaylist().getCurrentTrack();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // mFirstPlayback comes from the superclass. When it is false and a track
                    // exists, the view is rebuilt as playing. Otherwise the view shows loading,
                    // the pause control is hidden, and the first track is requested.
                    if (!mFirstPlayback && currentTrack != null) {
                        if (currentTrack != null) {
                            mPlayerView.showLoadingMsg(mCurrentPlaylist);
                            updatePrepared(null);
                            updatePausePlayButton();
                            mPlayerView.updateSeekbarState(STATE.PLAYING);
                            // getDuration must hold plain integer text, or parseInt throws
                            // NumberFormatException inside the posted block.
                            resumeSeekbarTimer(Integer.parseInt(currentTrack.getDuration()));
                            updateSkip();
                        }
                    } else {
                        mPlayerView.showLoadingMsg(mCurrentPlaylist);
                        mPlayerView.showPause(false);
                        fetchData();
                    }
                }
            });
        }
        // Runs on the calling thread without waiting for the posted block, and also when there is
        // no playlist, in which case initAdapters does nothing.
        initAdapters();
    }

    @Override
    public void updateSkip(){
        LOGD(TAG, "updateSkip");
        if (getCurrentPlaylist() != null){
            AbstractTrack currentTrack = getCurrentPlaylist().getCurrentTrack();
            // Only enables skipping; nothing in this class disables it.
            if (currentTrack != null){
                mPlayerView.enableSkip();
            }
        }
    }

    @Override
    public void fetchData(){
        LOGD(TAG, "fetchData");
        // Only starts the request; nothing from the call is used here.
        mPlaylistManager.getFirstTrack();
    }

    @Override
    public void playTrack(AbstractTrack track, boolean reset) {
        LOGD(TAG, "playTrack");
        AbstractPlaylist currentPlaylist = getCurrentPlaylist();

        if (currentPlaylist != null) {
            // Picking the current track again without reset toggles it: a PAUSED session resumes,
            // and any other state pauses. Equality is decided by the track's equals.
            if (!reset
                    && currentPlaylist.getCurrentTrack() != null
                    && currentPlaylist.getCurrentTrack().equals(track)) {
                if (mAudioService.getMediaController().getPlaybackState().getState()
                        == android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED) {
                    mAudioService.getMediaController().getTransportControls().play();
                } else {
                    mAudioService.getMediaController().getTransportControls().pause();
                }
            } else {
                //Reset requested or a different track
                mPlaylistManager.getNextTrack(track);
            }
        }
    }

    @Override
    public void initAdapters(){
        LOGD(TAG, "initAdapters");
        if (getCurrentPlaylist() != null){
            mPlayerView.setAdapters(getCurrentPlaylist(), getCurrentPlaylist().getCurrentTrack());
        }
    }

    @Override
    public void setBackgroundImage(){
        LOGD(TAG, "setBackgroundImage");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentPlaylist() != null){
                    mPlayerView.updateBgAlbumArt(getCurrentPlaylist().getAlbumImg());
                }
            }
        });
    }

    @Override
    public void onSkipBack() {
        LOGD(TAG, "onSkipBack");

        if (getCurrentPlaylist() != null && mAudioService != null) {
            long currentMediaPosition = mAudioService.getMediaCurrentPosition();
            AbstractTrack currentTrack = mCurrentPlaylist.getCurrentTrack();
            // Example: at position 5000 the current track restarts; at 1500 the code instead moves
            // back or wraps to the last track.
            if (currentMediaPosition > 2000){
                // the session plays the current track again from its start; a fetch of the same
                // stream URL would not restart it
                mAudioService.getMediaController().getTransportControls().play();
            } else {
                ArrayList<AbstractTrack> tracks = mCurrentPlaylist.getTracks();
                // indexOf gives -1 when the track is absent, and also for an empty list, so
                // neither branch runs and tracks.get is never reached with an empty list.
                int index = tracks.indexOf(currentTrack);
                if (index == 0) {
                    /* It is first track then loop to last track in queue */
                    AbstractTrack lastTrack = tracks.get(tracks.size() - 1);
                    // With a one-track list the last track is the current one, so playTrack
                    // toggles play and pause instead of restarting.
                    playTrack(lastTrack, false);
                } else if (index > 0) {
                    mAudioService.getMediaController().getTransportControls().skipToPrevious();
                }
            }

        }
    }

    @Override
    public void onSkipNext() {
        LOGD(TAG, "onSkipNext");
        if (getCurrentPlaylist() != null){
            AbstractTrack currentTrack = mCurrentPlaylist.getCurrentTrack();
            // Example with 3 tracks: indexes 0 and 1 use skipToNext, while index 2 wraps to track
            // 0 through playTrack. A track missing from the list gives -1 and also uses
            // skipToNext.
            int index = getCurrentPlaylist().getTracks().indexOf(currentTrack);
            if (mAudioService != null && mPlaylistManager != null){
                if (index < mCurrentPlaylist.getTracks().size() - 1){
                    mAudioService.getMediaController().getTransportControls().skipToNext();
                } else if (index == mCurrentPlaylist.getTracks().size() - 1) {
                    playTrack(mCurrentPlaylist.getTracks().get(0), false);
                }
            }
        }
    }

    /**
     * Called from updatePreparing. The track is read on the calling thread, and only the view
     * update is posted to the main thread.
     */
    private void updateAdapterCurrentTrack(){
        LOGD(TAG, "updateAdapterCurrentTrack");
        if (getCurrentPlaylist() != null){
            final AbstractTrack currentTrack = getCurrentPlaylist().getCurrentTrack();
            if (currentTrack != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerView.updateAdapterCurrentTrack(currentTrack);
                    }
                });
            }
        }
    }

    @Override
    public void updatePause() {

    }

    @Override
    public void hideCastButton() {
        super.hideCastButton();
    }

    @Override
    public void showCastButton() {
        super.showCastButton();
    }

    @Override
    public void updatePreparing(){
        LOGD(TAG, "updatePreparing");
        // Only the seekbar change is posted; the adapter and skip updates below start right away
        // on the calling thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                mPlayerView.updateSeekbarState(PlayerPresenter.STATE.LOADING);
            }
        });

        updateAdapterCurrentTrack();
        updateSkip();
    }

    @Override
    public void updatePlaybackComplete() {
        LOGD(TAG, "updatePlaybackComplete");
        updatePausePlayButton();
    }

    @Override
    public void updatePlaybackError(Intent intent){
        LOGD(TAG, "updatePlaybackError");
        displayErrorMsg("");
        updatePausePlayButton();
        // Error state is applied on the main thread after the error message and the play/pause
        // button have been updated.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPlayerView.updateSeekbarState(STATE.ERROR);
                mPlayerView.updateErrorArtwork();
            }
        });
    }

    @Override
    public void updateBuffering() {
        LOGD(TAG, "updateBuffering");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Builds the title from the cached mCurrentPlaylist without refreshing it. The
                // false flag differs from the true that the live player passes.
                String title = "<b>" +
                        mCurrentPlaylist.getName().toUpperCase() +
                        "  </b> " +
                        mApplication.getString(R.string.buffering_label);
                mPlayerView.updateTopBlockInfo(title, false);
                mPlayerView.updateSeekbarState(PlayerPresenter.STATE.BUFFERING);
            }
        });
    }

    @Override
    public void resetToolbarOpacity(){
        mMainPresenter.resetToolbarOpacity();
    }

    @Override
    public void onResume() {
        LOGD(TAG, "onResume");
        // The seekbar timer is restarted from the track's parsed duration only while the network
        // is connected and a current track exists.
        if (!mAudioService.isNetworkDisconnected() && getCurrentPlaylist() != null) {
            AbstractTrack currentTrack = getCurrentPlaylist().getCurrentTrack();
            if (currentTrack != null) {
                resumeSeekbarTimer(Integer.parseInt(currentTrack.getDuration()));
            }
        }
    }
}
