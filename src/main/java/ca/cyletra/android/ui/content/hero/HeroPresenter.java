/*
 * Presents the hero banner in one of two modes: live radio (station, region and current program)
 * or first-play (an album playlist). The mode flags set through the setters decide which broadcast
 * and connectivity receivers registerReceivers attaches, and unregisterReceivers reads the same
 * flags to detach them, so the flags must not change between the two calls. Live data flows from
 * the live radio manager through loadStationsRegions and onScheduleChange into the view.
 * First-play data either comes from the cached playlist or is fetched by starting
 * FirstPlayMetaService, then reaches the view through onMetaUpdate once its id matches mFpId.
 * After onDestroy, the view and application references are gone.
 */
package ca.cyletra.android.ui.content.hero;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.receivers.FirstPlayMetaReceiver;
import ca.cyletra.android.receivers.ScheduleUpdateReceiver;
import ca.cyletra.android.services.FirstPlayMetaService;
import ca.cyletra.android.ui.MainContract;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.ArrayList;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static com.google.common.base.Preconditions.checkNotNull;

public class HeroPresenter implements HeroContract.Presenter, ScheduleUpdateReceiver.ScheduleUpdateListener, FirstPlayMetaReceiver.Contract.Callback, ConnectionChangeReceiver.ConnectionContract.listener {
    private final String TAG = HeroPresenter.class.getName();
    @NonNull
    private HeroContract.View mHeroView;
    @NonNull
    private MainContract.Presenter mMainPresenter;
    @NonNull
    private CbcApplication mApplication;
    @NonNull
    private ScheduleUpdateReceiver mScheduleReceiver;
    @NonNull
    private FirstPlayMetaReceiver mFpReceiver;
    @NonNull
    private ConnectionChangeReceiver mConnectionChangeReceiver;

    /**
     * Mode flags set by the host before registerReceivers; live hero and first-play hero each gate
     * their own receivers and view updates.
     */
    private boolean mIsLiveHero = false;
    private boolean mIsLiveRadio = false;
    private boolean mIsFpHero = false;

    /**
     * Id of the playlist this hero shows; onMetaUpdate ignores any playlist whose id differs from
     * it, ignoring case.
     */
    private String mFpId = "";
    /**
     * Last matching first-play playlist, reused by loadFirstPlayMeta and attached to play requests
     * in onPlayTapped.
     */
    private AudioFirstPlayPlaylist mFpPlaylist;

    /**
     * Receivers are built here so the first registerReceivers call has them; later calls rebuild
     * any that unregisterReceivers set to null.
     */
    public HeroPresenter(@NonNull HeroContract.View heroView,
                         @NonNull MainContract.Presenter mainPresenter,
                         @NonNull CbcApplication application) {

        mMainPresenter = checkNotNull(mainPresenter, "main presenter can not be null");
        mHeroView = checkNotNull(heroView, "hero view can not be null");
        mApplication = checkNotNull(application, "application");

        mScheduleReceiver = new ScheduleUpdateReceiver(this);
        mFpReceiver = new FirstPlayMetaReceiver(this);
        mConnectionChangeReceiver = new ConnectionChangeReceiver(this);

    }

    @Override
    public void setIsLiveRadio(boolean active) {
        mIsLiveRadio = active;
    }

    @Override
    public void setIsLiveHero(boolean active) {
        mIsLiveHero = active;
    }

    @Override
    public void setIsFpHero(boolean active) {
        mIsFpHero = active;
    }

    @Override
    public void setFpId(String id) {
        mFpId = id;
    }

    @Override
    public void setFpPlaylist(AudioFirstPlayPlaylist playlist) {
        mFpPlaylist = playlist;
    }

    @Override
    public AudioFirstPlayPlaylist getFpPlaylist() {
        return mFpPlaylist;
    }

    @Override
    public void loadStationsRegions() {
        LOGD(TAG, "loadStationsRegions");
        // The fetched region list is not read; the view is filled from the live radio manager's
        // current region and program instead.
        mMainPresenter.loadStations(new CbcPlaylistManager.StationCallback() {
            @Override
            public void onFetchStationCompleted(ArrayList<Region> result) {
                LOGD(TAG, "onFetchStationCompleted");
                // The callback can arrive after onDestroy has cleared the view, so the update is
                // skipped then.
                if (mHeroView != null) {
                    mHeroView.setSubtitleClickListener();
                    Region currentRegion = mApplication.getLiveRadioManager().getCurrentRegion();
                    mHeroView.updateStationMeta(currentRegion);
                    Program currentProgram = mApplication.getLiveRadioManager().getCurrentProgram();
                    mHeroView.updateProgramMeta(currentProgram);
                }
            }
        });
    }

    @Override
    public void loadFirstPlayMeta(String playlistId, String url) {
        LOGD(TAG, "loadFirstPlayMeta");
        LOGD(TAG, "(" + playlistId + "," + url + ")");
        // A null url does nothing at all, not even a cache lookup.
        if (url != null) {
            LOGD(TAG, "url is clearly not empty");
            // The cache is reused only when its id matches ignoring case, so "ABC" and "abc" count
            // as the same playlist.
            if (mFpPlaylist != null && mFpPlaylist.getId().equalsIgnoreCase(playlistId)) {
                LOGD(TAG, "the playlist exist already");
                //We already have it, update the UI
                onMetaUpdate(mFpPlaylist);
            } else {
                LOGD(TAG, "playlist doesn't exist starting service");
                //We don't have the data
                Intent intentService = new Intent(mApplication.getApplicationContext(), FirstPlayMetaService.class);
                intentService.putExtra("firstplay_meta_url", url);
                mApplication.getApplicationContext().startService(intentService);
            }
        }
    }

    @Override
    public void setProgramTitle() {
        CbcLiveRadioManager liveRadioManager = mApplication.getLiveRadioManager();
        if (mHeroView != null) {
            if (liveRadioManager != null && liveRadioManager.getCurrentProgram() != null) {
                Program currentProgram = liveRadioManager.getCurrentProgram();
                mHeroView.updateHeroTitle(currentProgram.getProgramTitle());
            } else {
                // With no current program, the view gets a null title.
                mHeroView.updateHeroTitle(null);
            }
        }
    }

    @Override
    public void setStationDialog() {
        CbcLiveRadioManager liveRadioManager = mApplication.getLiveRadioManager();
        ArrayList<Region> regions = liveRadioManager.getRegions();
        Region currentRegion = liveRadioManager.getCurrentRegion();
        // The dialog opens only when both the region list and the current region exist; otherwise
        // nothing happens.
        if (regions != null && currentRegion != null)
            mHeroView.showStationDialog(regions, currentRegion);
    }

    @Override
    public void onPlayTapped(Bundle arguments) {
        // The playlist is added under the key "playlist" only in first-play mode; live mode passes
        // the arguments on unchanged.
        if (mIsFpHero) {
            arguments.putSerializable("playlist", mFpPlaylist);
        }
        mMainPresenter.onPlayTapped(arguments);
    }

    @Override
    public void onScheduleChange(final CbcLiveRadioManager liveRadioManager) {
        LOGD(TAG, "onScheduleChange");
        // A Handler made without a Looper binds to the calling thread's Looper and throws if that
        // thread has none; the update runs later on that thread.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // The program and region are both needed, since the subtitle comes from the region
                // name and the metadata from the program.
                if (liveRadioManager != null && liveRadioManager.getCurrentProgram() != null && liveRadioManager.getCurrentRegion() != null) {
                    if (mHeroView != null) {
                        Program currentProgram = liveRadioManager.getCurrentProgram();
                        Region currentRegion = liveRadioManager.getCurrentRegion();
                        mHeroView.updateProgramMeta(currentProgram);
                        mHeroView.updateHeroSubTitle(currentRegion.getRegionName());
                    }
                }
            }
        });
    }

    @Override
    public void onStationSelected(Region region, boolean initialLoad) {
        LOGD(TAG, "Onstations selected");
        mMainPresenter.onStationSelected(region, initialLoad);
    }

    @Override
    public void onStationDismissed() {

    }

    @Override
    public void registerReceivers() {
        LOGD(TAG, "registerReceivers");
        if (mIsLiveHero) {
            LOGD(TAG, "registering schedule receiver");
            // unregisterReceivers nulls these receivers, so a register after an unregister builds
            // new ones here.
            if (mScheduleReceiver == null) {
                mScheduleReceiver = new ScheduleUpdateReceiver(this);
            }
            LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).registerReceiver(mScheduleReceiver, new IntentFilter("ca.cyletra.android.services.ScheduleService.SCHEDULE_UPDATE"));

            if (mConnectionChangeReceiver == null) {
                mConnectionChangeReceiver = new ConnectionChangeReceiver(this);
            }
            // Connectivity events reach onConnected and the disconnect callbacks only in live
            // mode.
            mApplication.registerConnectionReceivers(mConnectionChangeReceiver);
        }

        if (mIsFpHero) {
            LOGD(TAG, "registering fp hero receiver");
            if (mFpReceiver == null) {
                mFpReceiver = new FirstPlayMetaReceiver(this);
            }

            LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).registerReceiver(mFpReceiver, new IntentFilter("ca.cyletra.FIRST_PLAY.RECEIVER"));
        }
    }

    @Override
    public void unregisterReceivers() {
        LOGD(TAG, "unregisterReceivers");
        // These branches mirror registerReceivers; if a flag changed in between, a receiver is
        // either left attached or unregistered without having been registered.
        if (mIsLiveHero) {
            LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).unregisterReceiver(mScheduleReceiver);
            mScheduleReceiver.unregisterListener();
            mScheduleReceiver = null;

            mApplication.unRegisterConnectionReceivers(mConnectionChangeReceiver);
            mConnectionChangeReceiver = null;
        }

        if (mIsFpHero) {
            LocalBroadcastManager.getInstance(mApplication.getApplicationContext()).unregisterReceiver(mFpReceiver);
            mFpReceiver.unregisterReceiver();
            mFpReceiver = null;
        }

    }

    @Override
    public void loadListenPromoCard(String description, String kicker) {
        LOGD(TAG, "loadListenPromoCard desc: " + description);
        // Takes the text from "heroTitle" up to the first comma and strips the prefix; "heroTitle:
        // Jazz, heroSubTitle: Live, x" gives "Jazz". Both keys and a later comma must be present,
        // or substring throws StringIndexOutOfBoundsException.
        String heroTitle = description.substring(description.indexOf("heroTitle"), description.indexOf(",")).replace("heroTitle: ", "");
        LOGD(TAG, "loadListenPromoCard heroTitle " + heroTitle);

        // Runs up to the last comma and strips "heroSubTitle:" without its space, so the example
        // above gives " Live" with a leading space.
        String heroSubtitle = description.substring(description.indexOf("heroSubTitle:"), description.lastIndexOf(",")).replace("heroSubTitle:", "");
        LOGD(TAG, "loadListenPromoCard heroSubtitle: " + heroSubtitle);

        mHeroView.updateHeroSubKicker(kicker);
        mHeroView.updateHeroSubTitle(heroSubtitle);
        mHeroView.updateHeroContentTypeTitle(heroTitle);
    }

    @Override
    public void onMetaUpdate(AudioFirstPlayPlaylist playlist) {
        LOGD(TAG, "onMetaUpdate");
        LOGD(TAG, playlist.toString());
        // Results for other playlists are dropped, so a response for an older request cannot
        // overwrite this hero.
        if (playlist.getId().equalsIgnoreCase(mFpId)) {
            LOGD(TAG, "It is a match......");
            mFpPlaylist = playlist;
            // The view changes are posted to the calling thread's Looper rather than made inline.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (mFpPlaylist != null) {
                        mHeroView.enablePlayButton();
                        mHeroView.updateHeroExclusive(mFpPlaylist.getIsExclusive());
                        mHeroView.updateHeroTitle(mFpPlaylist.getAlbumName());
                        mHeroView.updateHeroKicker(mFpPlaylist.getAlbumArtists());
                        // The sub kicker is cleared so text left from a promo card does not stay
                        // beside the album details.
                        mHeroView.updateHeroSubKicker("");
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The main presenter and the connection receiver keep their references; later calls that
        // use mApplication, such as loadStationsRegions, would fail after this.
        mHeroView = null;
        mApplication = null;
        mFpPlaylist = null;

        mScheduleReceiver = null;
        mFpReceiver = null;
    }

    @Override
    public Object view() {
        // Always returns null.
        return null;
    }

    // START Connection listener contract

    @Override
    public void onStateChanged(NetworkInfo.DetailedState state) {

    }

    @Override
    public void onConnected(float elapsedTime) {
        // Reconnecting reloads stations only in live mode; a RuntimeException from the load is
        // shown as a short "Connection timeout" toast instead of being thrown.
        if (mIsLiveHero) {
            try {
                loadStationsRegions();
            } catch (RuntimeException e) {
                SafeToast.makeText(mApplication.getApplicationContext(), "Connection timeout", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectingOrAuthenticating() {

    }

    @Override
    public void onDisconnecting() {
        // Refreshes the EQ and, in live mode, disables subtitle clicks; loadStationsRegions turns
        // them back on after the next connect.
        if (mHeroView != null) {
            mHeroView.updateEQ();
            if (mIsLiveHero) {
                mHeroView.disableSubtitleClickListener();
            }
        }
    }

    @Override
    public void onDisconnectedOrFailed() {
        // Same handling as onDisconnecting, so either disconnect path leaves the view in the same
        // state.
        if (mHeroView != null) {
            mHeroView.updateEQ();
            if (mIsLiveHero) {
                mHeroView.disableSubtitleClickListener();
            }
        }
    }

    // END Connection listener contract
}
