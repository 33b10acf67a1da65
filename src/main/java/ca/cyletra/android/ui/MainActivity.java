/*
 * Hosts the app's navigation. The lineup fragment sits in the main container, and player, video
 * and menu fragments stack above it in the player container. Every fragment this class adds goes
 * through replaceFrag, which pushes a back-stack entry whose name and fragment tag are both the
 * container's resource id. The presenter drives network banners, the recovery web view, geofencing
 * and lineup refreshes through the MainContract.View methods, and fragments call back through
 * registerToolbar, onScroll and the favourite and player-close callbacks. onResume and onPause
 * register and unregister the app broadcast receiver, the presenter receivers and the cast
 * listener as pairs. The cast button is shown only when casting is configured and available, no
 * menu is visible and no YouTube video is playing.
 */
package ca.cyletra.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.BasicDateTracker;
import ca.cyletra.android.analytics.DateTracker;
import ca.cyletra.android.analytics.EventTracker;
import ca.cyletra.android.analytics.FabricEventTracker;
import ca.cyletra.android.analytics.OmnitureAnalyticsTracker;
import ca.cyletra.android.analytics.lotame.LotameTracker;
import ca.cyletra.android.cast.CastStateListenerImpl;
import ca.cyletra.android.cast.CastView;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.models.video.CBCVideoTrack;
import ca.cyletra.android.services.GeoIpService;
import ca.cyletra.android.services.ScheduleService;
import ca.cyletra.android.ui.content.favourites.FavouritesFragment;
import ca.cyletra.android.ui.content.lineup.LineupFragment;
import ca.cyletra.android.ui.menu.MenuFragment;
import ca.cyletra.android.ui.player.audio.FirstPlayFragment;
import ca.cyletra.android.ui.player.audio.LiveRadioFragment;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;
import ca.cyletra.android.ui.player.video.YouTubeVideoFragment;
import ca.cyletra.android.utils.Constants;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface;

import com.adobe.mobile.Config;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;
import static ca.cyletra.android.utils.LogUtils.LOGI;

/**
 * This class controls navigation to and from the following fragments:
 *          - Lineup (top level)
 *          - Radio Player (on top of lineup)
 *          - WebRadio Player (on top of lineup)
 *          - YouTube Player (on top of lineup)
 *          - Menu (on top of lineup)
 */
public class MainActivity extends BaseActivity implements MainContract.View, CastView, BaseDialogFragment.DialogListener,
        WebRadioFragment.FavouriteChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private View mNetworkContainerView;
    /**
     * The container that holds the player, YouTube or menu fragment. It is hidden when back
     * navigation removes a player, and shown again by makeTopFragmentVisible.
     */
    private View mPlayerFragContainerView;
    /**
     * The container that holds the lineup. onReplaceFragment and onBackPressed set it back to
     * VISIBLE each time they run.
     */
    private View mMainFragContainerView;
    private transient WebView mDrpContainerView;
    private TextView mGeoTextView;
    /**
     * These resource ids are used as fragment container ids. Through Integer.toString they also
     * become the back-stack entry names and fragment tags that onBackPressed and getLineupFragment
     * compare.
     */
    private int mMainFragContainerRes = R.id.fragment_main_container;
    private int mPlayerFragContainerRes = R.id.fragment_player_container;
    private int mNetworlContainerRes = R.id.network_container;

    /**
     * Toolbars registered by fragments. The same list drives equalizer icons, opacity resets and
     * scroll-driven backgrounds. Because lookups use indexOf, a toolbar registered twice appears
     * twice, and unregisterToolbar removes only the first occurrence.
     */
    private ArrayList<View> mToolbars = new ArrayList<>();

    private int mHomeFragId = 0;

    private BroadcastReceiver mReceiver;

    private EventTracker mEventTracker;
    private DateTracker mDateTracker;

    private MainContract.Presenter mMainPresenter;

    public static final String KEY_MAIN_PRESENTER
            = "key_main_presenter";

    private MediaRouteButton mMediaRouteButton;
    private CastContext mCastContext;
    private CastStateListenerImpl mCastStateListener;

    /**
     * Set by setHideCastButton. While true, updateCastButton hides the cast button whatever
     * canCast returns.
     */
    private boolean mCastUnavailable;
    /**
     * Rewritten by every canCast call. onResume reads the value left by the most recent call, so
     * it depends on onCreate having called canCast first.
     */
    boolean mCastEnabled = false;

    // Launch a web browser for a given URL
    private void openWebBrowser(String browserUrl) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
        startActivity(webIntent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Enables persistent storage
        Paper.init(this);

        setContentView(R.layout.activity_main);

        mNetworkContainerView = findViewById(mNetworlContainerRes);
        mPlayerFragContainerView = findViewById(mPlayerFragContainerRes);
        mMainFragContainerView = findViewById(mMainFragContainerRes);
        mDrpContainerView = (WebView)findViewById(R.id.fragment_drp_view);

        mNetworkContainerView.setVisibility(View.GONE);

        // The presenter is built before the connection check because checkInternetConnection calls
        // back into this view's network-message methods. getPresenter builds one with the same
        // geofencing flag if it is ever null.
        MainPresenter mainPresenter = new MainPresenter(this, CbcApplication.getInstance());
        mainPresenter.setGeoIpEnabled(getResources().getBoolean(R.bool.GEOFENCING_ENABLED));
        mMainPresenter = mainPresenter;
        mMainPresenter.checkInternetConnection();

        Config.setContext(this.getApplicationContext());

        ((CbcApplication) getApplication()).startScheduleService();

        // The schedule service reference can still be null here, so analytics setup and the
        // traffic call are skipped when it has not been set.
        if (CbcApplication.sService != null) {
            CbcApplication.sService.setAnalyticsProvider();
            LotameTracker lotameTracker = CbcApplication.sService.getLotameTracker();

            if (lotameTracker != null) {
                lotameTracker.trackTraffic();
            }
        }

        // The lineup goes into the main container as the first back-stack entry. onBackPressed
        // relies on this entry being the last one left. A recreated activity gets it back with
        // the restored back stack.
        if (savedInstanceState == null) {
            itemReplaceFrag(Constants.FRAG_TYPE_MAIN);
        }

        // Get the Cast Context, which will be used as a central registration point to receive and send messages.
        try {
            // getSharedInstance can throw when the cast framework cannot start. The exception is
            // only logged, which leaves mCastContext null, and canCast then reports that casting
            // is unavailable.
            mCastContext  =  CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            LOGE(TAG, e.getLocalizedMessage());
        }

        // The listener and button are set up only when casting is fully available. A non-null
        // mCastStateListener therefore also means mCastContext is non-null, and onDestroy relies
        // on that.
        if (canCast()) {
            // Create a DateTracker and EventTracker, and pass them to our CastStateListener
            mDateTracker = new BasicDateTracker();
            mEventTracker = new FabricEventTracker(mDateTracker);
            mCastStateListener = new CastStateListenerImpl(this, mEventTracker);

            // Register the CastStateListener
            mCastContext.addCastStateListener(mCastStateListener);

            // Setup our Cast Button
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
        }
    }

    /**
     * Casting needs three things at once: a cast context, the CAST_ENABLED resource flag, and
     * Google Play services reporting SUCCESS. Any other Play services result, such as an update
     * being required, makes this return false.
     */
    private boolean canCast() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int googlePlayService =  apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

        mCastEnabled = getResources().getBoolean(R.bool.CAST_ENABLED);

        return (mCastContext != null && mCastEnabled && googlePlayService ==  ConnectionResult.SUCCESS);
    }

    @Override
    public void itemReplaceFrag(int actionType) {
        int fragId = 0;
        int container = Constants.FRAG_CONTAINER_MAIN;
        Bundle extras = new Bundle();
        switch(actionType) {
            case Constants.FRAG_TYPE_MAIN:
                container = Constants.FRAG_CONTAINER_MAIN;
                fragId = Constants.FRAG_TYPE_MAIN;
                break;
            case Constants.FRAG_TYPE_PLAYER:
                container = Constants.FRAG_CONTAINER_PLAYER;
                fragId = Constants.FRAG_TYPE_PLAYER;
                break;
            case Constants.FRAG_MENU:
                fragId = Constants.FRAG_MENU;
                container = Constants.FRAG_CONTAINER_PLAYER;
                break;
            default:
                return;
        }

        // Always pass a type/constant in extras so MainActivity will know how to handle it
        extras.putInt("key_frag_type", fragId);
        extras.putInt("key_frag_container", container);
        onReplaceFragment(extras);
    }


    @Override
    public void onFavouriteChange() {
        LOGD(TAG, "onFavouriteChange");
        List<Fragment> fragList = getSupportFragmentManager().getFragments();
        for (Fragment f : fragList) {
            if (f instanceof LineupFragment) {
                ((LineupFragment) f).onFavouriteChange();
            } else if (f instanceof FavouritesFragment) {
                ((FavouritesFragment) f).onFavouriteChange();
                ((FavouritesFragment) f).restartLoader();
            } else if (f instanceof WebRadioFragment) {
                ((WebRadioFragment) f).setFavouriteUi();
                LOGD(TAG, "favchange frag: " + f.toString());
            } else if (f instanceof MenuFragment) {
                LOGD(TAG, "instance of Menu - updateEq");
                ((MenuFragment) f).updateEq();
            }

        }

    }

    /**
     * Writes the type and container keys into the caller's own bundle, so the caller's extras
     * change as a side effect. The player container is always the target, whatever player type is
     * given.
     */
    private void showPlayerFragment(int playerFrag, Bundle extras) {
        extras.putInt("key_frag_type", playerFrag);
        extras.putInt("key_frag_container", Constants.FRAG_CONTAINER_PLAYER);

        // Show identified player, i.e. Web Radio, YouTube
        onReplaceFragment(extras);
    }


    /**
     * Reads the fragment type and the container constant from extras, builds the matching
     * fragment, then resolves the constant to a resource id. An unknown type falls back to a new
     * lineup. A container constant that matches neither case is passed on to replaceFrag unchanged
     * as the view id.
     */
    private void onReplaceFragment(Bundle extras) { 
        LOGD(TAG, "onReplaceFragment");

        Fragment f = null;

        int fragId = extras.getInt("key_frag_type");
        int container = extras.getInt("key_frag_container");


        // Determine which fragment to display
        switch(fragId) {
            case Constants.FRAG_TYPE_MAIN:
                f = LineupFragment.newInstance();
                break;
            case Constants.FRAG_TYPE_PLAYER:
                // Web radio allows skipping only when the SKIP_LIMIT resource is false. Live radio
                // never allows skipping, and the first-play player always does.
                extras.putBoolean("allow_skipping", !getResources().getBoolean(R.bool.SKIP_LIMIT));
                f = WebRadioFragment.newInstance(extras);
                break;
            case Constants.FRAG_TYPE_PLAYER_LIVE:
                extras.putBoolean("allow_skipping", false);

                f = LiveRadioFragment.newInstance(extras);
                break;
            case Constants.FRAG_TYPE_PLAYER_FP:
                extras.putBoolean("allow_skipping", true);
                f = FirstPlayFragment.newInstance(extras);
                break;
            case Constants.FRAG_MENU:
                f = new MenuFragment();
                break;
            case Constants.FRAG_TYPE_PLAYER_VIDEO:
                String tokenSource = "YOUTUBE_VIDEO";
                CBCVideoTrack videoTrack;
                if(extras.getSerializable("playlistBackupVideo") instanceof CBCVideoTrack) {
                    videoTrack = (CBCVideoTrack) extras.getSerializable("playlistBackupVideo");
                }
                else videoTrack = null;
                if(tokenSource.equalsIgnoreCase("YOUTUBE_VIDEO") || tokenSource.equalsIgnoreCase("YOUTUBE_LIVE_VIDEO")) {
                    // The YouTube fragment receives the API key from string resources through its
                    // arguments. Its player is initialised here, before the fragment is committed.
                    String key = getString(R.string.youtube_key);
                    extras.putString("youtube_api_key", key);
                    YouTubeVideoFragment youTubeFragment = YouTubeVideoFragment.newInstance(extras);
                    youTubeFragment.initPlayer();
                    f = youTubeFragment;
                }
                else if(tokenSource.equalsIgnoreCase("ON_DEMAND_VIDEO") || tokenSource.equalsIgnoreCase("LIVE_VIDEO")) {
                    String playlistId;
                    //If video is available on playlist, otherwise use episode Id
                    if(videoTrack != null && videoTrack.getId() != null) {
                        playlistId = videoTrack.getId();
                    }
                    else {
                        playlistId = extras.getString("playlist_id");
                    }
                    extras.putString("video_id",playlistId);
                    MediaPlaybackRequestEntity videoPlaybackEntity = new MediaPlaybackRequestEntity("ondemand",playlistId, null, null, null, null);
                    if(tokenSource.equalsIgnoreCase("LIVE_VIDEO")){
                        videoPlaybackEntity = new MediaPlaybackRequestEntity("live",playlistId, null, null, null, null);
                    }
                    MediaPlaybackProviderInterface videoTokenProvider;
                    videoTokenProvider = ServiceLocator.getCurrent().resolve(MediaPlaybackProviderInterface.class);
                    videoTokenProvider.launchPlayback(videoPlaybackEntity);


                }
                break;
            default:
                f = LineupFragment.newInstance();
        }

        // Set the proper container for this fragment
        switch(container) {
            case Constants.FRAG_CONTAINER_MAIN:
                container = mMainFragContainerRes;
                mMainFragContainerView.setVisibility(View.VISIBLE);
                break;
            case Constants.FRAG_CONTAINER_PLAYER:
                container = mPlayerFragContainerRes;
                break;
            default:
                break;
        }

        // f stays null only when no fragment was built, and then no transaction is committed and
        // the back stack is left unchanged.
        if(f != null) {
            replaceFrag(f, container);
        }
    }


    /**
     * Each call adds one back-stack entry. The container id string is used both as the entry name
     * and as the fragment tag, which lets onBackPressed tell whether the top entry belongs to the
     * player container. For example, a player replaced into the player container gives a top entry
     * name equal to that player fragment's tag.
     */
    public void replaceFrag(Fragment frag, int fragContainer) {
        LOGI(TAG, "replaceFrag(...)");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .addToBackStack(Integer.toString(fragContainer))
                .replace(fragContainer, frag, Integer.toString(fragContainer))
                .setTransition(FragmentTransaction.TRANSIT_NONE);

        // commit schedules the transaction to run later rather than running it at once, so the new
        // fragment is not yet in the container when this method returns.
        int stackId = ft.commit();

        if(mHomeFragId != 0) {
            mHomeFragId = stackId;
        }
    }


    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        startActivity(((ShareActionDialogFragment)dialog).getShareIntent());
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        LOGD(TAG, "onResume");
        super.onResume();

        // inform the app that our Activity is resumed
        CbcApplication.activityResumed();

        // Event Tracking
        Config.collectLifecycleData(this);

        // A new receiver is created on each resume and unregistered in onPause, so registrations
        // do not pile up across resume and pause cycles.
        registerReceiver();

        // Need to register receivers for Network state
        // and other Broadcast listeners
        mMainPresenter.registerReceivers();

        updateEqualizer();

        // The cast listener is registered only when casting was set up in onCreate. It is given
        // the current cast state right away so the button reflects any change that happened while
        // the activity was paused.
        if (mCastStateListener != null && mCastEnabled && mCastContext != null) {
            // Register the CastListener
            mCastStateListener.registerReceiver();
            // Let the CastListener know about the current Cast Context CastState
            mCastStateListener.onCastStateChanged(mCastContext.getCastState());
        }

        if(getApplicationContext().getResources().getBoolean(R.bool.ENABLE_RECOVERY)) {
            mMainPresenter.checkDrpStatus();
        }

        // Check for an existing geofence and set a new one if needed
        mMainPresenter.checkGeofencing();


        CbcLiveRadioManager liveRadioManager = CbcApplication.getInstance().getLiveRadioManager();

        if(liveRadioManager != null){
            Program currentProgram = liveRadioManager.getCurrentProgram();

            if(currentProgram!=null) {
                LogUtils.LOGD(TAG,"onResume checking for currentprogram ttl's validity");
                long currentTime = System.currentTimeMillis();
                LOGD(TAG,"Current Time : " + currentTime);
                LOGD(TAG,"Program end time : " + currentProgram.getEndTime());
                // The program end time is compared with System.currentTimeMillis, so both are
                // epoch milliseconds. For example, a program that ended 60000 ms before resume
                // counts as expired and triggers a schedule update for the current region.
                if(currentTime > currentProgram.getEndTime()){
                    LOGD(TAG,"program expired ... fetching new program");
                    Intent scheduleIntent = new Intent(this, ScheduleService.class);
                    scheduleIntent.setAction("ca.cyletra.android.services.ScheduleService.SCHEDULE_UPDATE");
                    Region region = liveRadioManager.getCurrentRegion();
                    // Without a current region no update is requested, and the expired program
                    // stays in place until a later resume finds a region.
                    if (region != null) {
                        scheduleIntent.putExtra("regionId", region.getRegionId());
                        LOGD(TAG, "scheduling on regionId:  " + region.getRegionId());
                        getApplicationContext().startService(scheduleIntent);
                    }
                }

            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void updateEqualizer() {
        LOGD(TAG, "updateEqualizer");
        for(int i = 0; i < mToolbars.size(); i++) {
            ImageButton eqImg = (ImageButton) mToolbars.get(i).findViewById(R.id.equalizer);
            if (eqImg != null) {
                if(CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying()) {
                    AnimationDrawable animation = Helper.animateImage(getApplicationContext(), R.drawable.asset_header_eq);
                    eqImg.setImageDrawable(animation);
                } else {
                    eqImg.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.asset_header_eq_44pt));
                }
            }
        }

        FragmentManager mngr = getSupportFragmentManager();
        if(mngr != null) {
            List<Fragment> list = mngr.getFragments();
            if (list != null) {
                for (Fragment fragment : list) {
                    if (fragment instanceof MenuFragment) {
                        LOGD(TAG, "instance of Menu - updateEq");
                        ((MenuFragment) fragment).updateEq();
                    }
                }
            }
        }

    }

    @Override
    public void unregisterToolbar(View toolbar) {
        mToolbars.remove(toolbar);
    }

    @Override
    public void registerToolbar(View toolbar) {
        mToolbars.add(toolbar);
    }

    @Override
    public void updateToolbarOpacity(float opacity) {
    }

    @Override
    public void resetToolbarOpacity() {
        // One ColorDrawable with alpha 0 is shared by all toolbars. Making them non-clickable lets
        // touches pass through the transparent bars.
        if(mToolbars.size() > 0) {
            // Fully transparent black background
            int colorId = ContextCompat.getColor(getApplicationContext(), R.color.black);
            ColorDrawable bg = new ColorDrawable();
            bg.setColor(colorId);
            bg.setAlpha(0);
            for (int i = 0; i < mToolbars.size(); i++) {
                mToolbars.get(i).setBackground(bg);
                mToolbars.get(i).setClickable(false);
            }
        }
    }

    @Override
    public void showPlayer(int playerFrag, Bundle extras) {
        showPlayerFragment(playerFrag, extras);
    }

    @Override
    public void showMenu(final Bundle extras) {

        LOGD(TAG, "showMenu");
        itemReplaceFrag(Constants.FRAG_MENU);

        final ViewGroup vg = (ViewGroup) findViewById(R.id.activity_main_coordinator);


        Blurry.with(this)
                .radius(25)
                .sampling(6)
                .color(ContextCompat.getColor(this, R.color.transparent_dark))
                .animate(400)
                .onto(vg);


        findViewById(R.id.fragment_player_container).bringToFront();
    }


    private void refreshLineups() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment f : fragments) {
            if(f instanceof LineupFragment) {
                ((LineupFragment) f).refreshLineups();
            }
        }
    }

    @Override
    public void removeTopFragment() {

        LOGD(TAG, "removeTopFragment");
        refreshLineups();

        onBackPressed();

        updateEqualizer();
        updateCastButton();

        LOGD(TAG, "isMenuShowing " + isMenuShowing());
    }

    @Override
    public void makeTopFragmentVisible() {
        mPlayerFragContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDisconnectedNetworkMessage() {
        mNetworkContainerView.findViewById(R.id.network_wrapper).setBackgroundColor(ContextCompat
                .getColor(this, R.color.error));
        displayNetworkMessage(getString(R.string.network_disconnected));
    }

    @Override
    public void showConnectedNetworkMessage() {
        // Shows a success banner and hides it 1000 ms later. The Handler is created on the UI
        // thread, so the hide runs on that thread.
        mNetworkContainerView.findViewById(R.id.network_wrapper).setBackgroundColor(ContextCompat
                .getColor(this, R.color.success));
        displayNetworkMessage(getString(R.string.network_connected));
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNetworkContainerView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void showConnectingNetworkMessage() {
        mNetworkContainerView.findViewById(R.id.network_wrapper).setBackgroundColor(ContextCompat
                .getColor(this, R.color.progress));
            displayNetworkMessage(getString(R.string.network_connecting));
    }

    @Override
    public void showDrpView(String fallbackUrl) {
        mDrpContainerView.setVisibility(View.VISIBLE);
        mDrpContainerView.loadUrl(fallbackUrl);
    }

    @Override
    public void removeDrpView() {
        mDrpContainerView.setVisibility(View.GONE);
    }

    @Override
    public void reInstantiateLineups() {
        LOGD(TAG, "reInstantiateLineups");
        LineupFragment lineupFragment = getLineupFragment();
        if(lineupFragment != null) {
            lineupFragment.instantiatePresenter(getPresenter());
        }
    }

    @Override
    public void refreshData() {

        LOGD(TAG, "refreshData (lineups)");
        // refresh the lineups
        if(getLineupFragment() != null) {
            getLineupFragment().refreshLineups();
        }
    }

    @Override
    public void startGeoLocationService() {
        LOGD(TAG, "startGeoLocationService");
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Intent geoIntent = new Intent(MainActivity.this, GeoIpService.class);
                startService(geoIntent);
            }
        });

    }

    @Override
    public Intent startRegionSelectionService() {
        return null;
    }

    @Override
    public void setAnalytics(AbstractPlaylist playlist, String tabName, String contentKey) {
        Bundle stateData = new Bundle();
        stateData.putString(OmnitureAnalyticsTracker.KEY_STATE_NAME, tabName);
        stateData.putString(OmnitureAnalyticsTracker.KEY_SUBSECTION_1, contentKey);
        OmnitureAnalyticsTracker.trackState(getApplicationContext(), stateData);
    }

    // Try to pop the top fragment
    // Makes its predecessor visible/available
    @Override
    public void onBackPressed() {
        // A count of exactly 1 means only the lineup entry from onCreate is left, so the activity
        // is finished. With a count of 0, stackItem falls back to 0. getBackStackEntryAt then
        // throws IndexOutOfBoundsException, which the catch below absorbs.
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        LOGD(TAG, "onBackPressed | stack count == " + stackCount);
        if(stackCount == 1) {
            LOGD(TAG, "onBackPressed | stackCount == 0");
            super.onBackPressed();
            finish();
        }
        else {
            int stackItem = stackCount - 1 >= 0 ? stackCount - 1 : 0;

            try {
                // Check the tag of the top fragment
                // If it is the player, remove it
                String topFragTag = getSupportFragmentManager()
                        .getBackStackEntryAt(stackItem).getName();
                Fragment topFrag = getSupportFragmentManager().findFragmentById(mPlayerFragContainerRes);

                // The player container is torn down only when the top entry's name equals its
                // fragment's tag, meaning the entry being popped is the one that put that fragment
                // there. Popping a main-container entry leaves the player container alone.
                if(topFrag != null && topFragTag.equalsIgnoreCase(topFrag.getTag())) {
                    LOGD(TAG, "onBackPressed | removePlayerFragment()");
                    removePlayerFragment();
                }

                // set the previous fragment visible (pop the current top fragment)
                getSupportFragmentManager().popBackStackImmediate(stackItem,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // After the pop the lineup container is shown again. The blur overlay is removed
                // only when no menu fragment is still visible, so popping a player that sits under
                // an open menu keeps the blur in place.
                mMainFragContainerView.setVisibility(View.VISIBLE);

                if(!isMenuShowing()) Blurry.delete((ViewGroup)findViewById(R.id.activity_main_coordinator));


            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the lineup only when it is on top. That means the top back-stack entry's name equals
     * the tag of the fragment in the main container. If a player or menu entry is on top, the
     * names differ and this returns null.
     */
    public LineupFragment getLineupFragment() {
        LineupFragment lineupFragment = null;

        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        int stackItem = stackCount - 1 >= 0 ? stackCount - 1 : 0;

        String topFragTag = getSupportFragmentManager()
                .getBackStackEntryAt(stackItem).getName();
        Fragment f = getSupportFragmentManager().findFragmentById(mMainFragContainerRes);


        if(f instanceof LineupFragment) {
            if(f != null && topFragTag.equalsIgnoreCase(f.getTag())) {
                lineupFragment = (LineupFragment)f;
            }
        }

        return lineupFragment;
    }

    /**
     * Only the first MenuFragment found in the manager's list is checked. Its visibility decides
     * the result, so a menu that is added but hidden counts as not showing.
     */
    private boolean isMenuShowing() {
        boolean isMenuShowing = false;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment f : fragments) {
            if(f instanceof MenuFragment) {
                LOGD(TAG, "menufrag " + f.isVisible() + ", " + f.isResumed() + " " + f.isHidden() + " " + f.isAdded());
                isMenuShowing = f.isVisible();
                break;
            }
        }

        return isMenuShowing;
    }

    /**
     * Returns true only when the first YouTube fragment found is both visible and reports that it
     * is playing. updateCastButton uses this to keep the cast button hidden during YouTube
     * playback.
     */
    private boolean isYouTubePlaying() {
        boolean isPlayingYouTube = false;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment f : fragments) {
            if(f instanceof YouTubeVideoFragment) {
                LOGD(TAG, "isyoutube showing " + f.isVisible() + ", and playing? " + ((YouTubeVideoFragment) f).isPlaying());
                isPlayingYouTube = f.isVisible() && ((YouTubeVideoFragment) f).isPlaying();
                break;
            }
        }
        return isPlayingYouTube;
    }



    /**
     * Hides the player container and puts portrait orientation back. The cast button is then
     * re-evaluated, because hiding the player can change whether it should show.
     */
    private void removePlayerFragment() {
        mPlayerFragContainerView.setVisibility(View.GONE);

        // Re-enable portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        updateCastButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGD(TAG, "onDestroy.. unbinding, unregistering");
        // The presenter receivers are also unregistered in onPause, so this is a second call when
        // the activity is destroyed after pausing.
        mMainPresenter.unregisterReceivers();
        CbcApplication.getInstance().unbindScheduleService();

        mMainPresenter.onDestroy();

        if (mCastStateListener != null) {
            // The cast context outlives this activity
            mCastContext.removeCastStateListener(mCastStateListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // inform the app that our Activity has been paused
        CbcApplication.activityPaused();

        // Event Tracking
        Config.pauseCollectingLifecycleData();
        unregisterReceiver();

        if (mCastStateListener != null) {
            // Unregister CastListener
            mCastStateListener.unregisterReceiver();
        }

        // Need to unregister receivers for
        // Broadcast listeners and Network state
        mMainPresenter.unregisterReceivers();
    }

    /**
     * Only the refresh_lineups action is handled; broadcasts carrying any other action are logged
     * and ignored.
     */
    private void performBroadcastAction(Context context, Intent data, String action) {
        Log.d(TAG, "Received Broadcast: " + action );
        if(action.equals("refresh_lineups")) {
            refreshLineups();
        }
    }

    private void registerReceiver() {
        // Register a broadcast receiver for app broadcasts such as lineup refreshes
        IntentFilter itFilter = new IntentFilter("ca.cyletra.android.broadcast");
        // Only intents sent with the app's broadcast action reach this receiver. Intents without a
        // broadcastAction extra are dropped before dispatch.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                String action = data.getStringExtra("broadcastAction");
                if (action != null) {
                    performBroadcastAction(context, data, action);
                }
            }
        };
        registerReceiver(mReceiver, itFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    private void displayNetworkMessage(String message) {
        // Shows the banner and sets its text. Each caller sets the banner colour first, and only
        // the connected message hides the banner again by itself.
        mNetworkContainerView.setVisibility(View.VISIBLE);
        // Update the text
        TextView networkMsgView = (TextView)mNetworkContainerView.findViewById(R.id.network_message);
        networkMsgView.setText(message);
    }

    @Override
    public void showInternationalAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set title and message
        builder.setTitle(R.string.international_alert_title);
        builder.setMessage(R.string.international_alert_message);
        builder.setNeutralButton(R.string.international_alert_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void displayDrpView(String url) {
        mDrpContainerView.setVisibility(View.VISIBLE);
        mDrpContainerView.loadUrl(url);
    }

    public void onPlayerClose() {
        onBackPressed();
        updateEqualizer();
    }

    /**
     * The public void method with a single View parameter matches the signature Android requires
     * for a layout onClick handler.
     */
    public void doNothing(View v) {
        Log.d(TAG, "Toolbar Clicked: Do Nothing.");
    }

    @Override
    public void onScroll(int x, int y, final View target) {
        LOGD(TAG, "onScroll");
        if(mToolbars.size() > 0) {
            final int id = mToolbars.indexOf(target);

            if(id > -1) { // One of our toolbars is attached to this target
                final View toolbar = mToolbars.get(id);
                double bottom = toolbar.getBottom();
                double placement = bottom;
                double opacity;

                // Black background whose alpha follows the scroll position
                int colorId = ContextCompat.getColor(getApplicationContext(), R.color.black);
                final ColorDrawable bg = new ColorDrawable();
                bg.setColor(colorId);

                // y is the scroll coord (the top most visible part of the recycler view)
                if(y >= placement) { // Scrolled past the toolbar
                    opacity = 1;
                } else if(y == 0) { // At top of list
                    opacity = 0;
                } else {
                    // Alpha rises linearly from 0 at the top of the list to full once the scroll
                    // passes the toolbar's bottom edge. For example, with bottom 200 and y 50,
                    // opacity is 1 - 150/200 = 0.25, which becomes an alpha of 63. A y of 250
                    // gives 255.
                    opacity = 1 - ((placement - y) / placement);
                }

                opacity = opacity * 255;
                // A negative y gives a negative fraction; for example, y -20 with bottom 200 gives
                // -0.1, or -25.5 after scaling. This clamp raises that to 0. When bottom is 0, any
                // y of 0 or more falls into the first branch, so the division only runs for
                // negative y.
                if(opacity < 0) opacity = 0;

                bg.setAlpha((int)opacity);

                // Refresh the view
                Handler h = new Handler();
                // The background is applied in a posted Runnable, so it lands on the next pass of
                // the UI thread rather than during the scroll callback.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setBackground(bg);
                    }
                });

            }
        }
    }


    @Override
    public MainContract.Presenter getPresenter() {
        // The presenter is created lazily with the same geofencing setting as onCreate, so callers
        // reaching this before onCreate, or after it was cleared, still get a working presenter.
        if (mMainPresenter == null) {
            MainPresenter mainPresenter = new MainPresenter(this, CbcApplication.getInstance());
            mainPresenter.setGeoIpEnabled(getResources().getBoolean(R.bool.GEOFENCING_ENABLED));
            mMainPresenter = mainPresenter;
        }
        return mMainPresenter;
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {

    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {

    }

    @Override
    public void setHideCastButton(boolean hideCastButton) {
        LOGD(TAG,"setHideCastButton " +  hideCastButton);
        mCastUnavailable = hideCastButton;
        updateCastButton();
    }

    // Hide the cast button
    @Override
    public void hideCastButton() {
        LOGD(TAG,"HideCastButton");
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    // Update visibility of cast button
    @Override
    public void updateCastButton() {
        LOGD(TAG,"updateCastButton mCastUnavailable " +  mCastUnavailable);
        LOGD(TAG,"updateCastButton canCast()  " +  canCast());
        LOGD(TAG,"updateCastButton isMenuShowing() " +  isMenuShowing());
        LOGD(TAG,"updateCastButton isYouTubePlaying() " +  isYouTubePlaying());
        LOGD(TAG,"updateCastButton mMediaRouteButton != null " +  (mMediaRouteButton != null));

        if(mCastUnavailable) {
            hideCastButton();
        } else if(canCast() && !isMenuShowing() && !isYouTubePlaying() && mMediaRouteButton != null) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
            mMediaRouteButton.setEnabled(true);
            LOGD(TAG, "set castbutton visible");
            mMediaRouteButton.bringToFront();
        } else {
            hideCastButton();
        }
    }
}
