/*
 * Drives the lineup screen: it reads lineup ids from an input stream, makes the first id the hero
 * and the rest the carousels, starts one cursor loader per id, and asks NeuroHelper to fetch each
 * lineup's data, while the loader callbacks hand the resulting cursors to the view. Loader ID 0 is
 * the hero and ID i+1 is the carousel at index i, so setLoaders, onLoadFinished and onLoaderReset
 * must share that mapping. setLineupInput and setLineupProj must run before loadLineups, and
 * loadData only works once the ids have loaded. Playback, toolbar and station calls are passed on
 * to the main presenter.
 */
package ca.cyletra.android.ui.content.lineup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.data.helper.NeuroHelper;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.services.FirstPlayMetaService;
import ca.cyletra.android.tasks.FetchLineupIdsTask;
import ca.cyletra.android.ui.MainContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGI;
import static com.google.common.base.Preconditions.checkNotNull;

public class LineupPresenter implements LineupContract.Presenter,
        LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = LineupPresenter.class.getName();

    /**
     * Bundle key under which setLoaders passes each lineup id to onCreateLoader.
     */
    private static final String KEY_NEURO_ID = "key_neuro_id";

    /**
     * The hero uses loader ID 0 and carousel i uses i + LOADER_ID_OFFSET, so IDs 1..n map back to
     * list indexes 0..n-1.
     */
    private static final int LOADER_ID_HERO   = 0;
    private static final int LOADER_ID_OFFSET = 1;

    /**
     * onDestroy sets this to null; the loader callbacks and the id-fetch callback check for null
     * before touching the view.
     */
    @NonNull
    private LineupContract.View mLineupView;

    @NonNull
    private LoaderManager     mLoaderManager;
    @NonNull
    private CbcApplication    mApplication;
    @NonNull
    private NeuroHelper       mDataRepository;
    /**
     * Set only when the lineup id fetch completes: the first id is the hero, and the rest, in
     * order, are the carousels.
     */
    @NonNull
    private FetchLineupIdsTask.LineupId        mHeroLineup;
    /**
     * A subList view of the fetched list; its index i is carousel i and loader i+1.
     */
    @NonNull
    private List<FetchLineupIdsTask.LineupId> mLineupConfig;
    /**
     * Source of the lineup id list; it must be given through setLineupInput before loadLineups.
     */
    @NonNull
    private InputStream       mLineupInput;

    @NonNull
    private final MainContract.Presenter mMainPresenter;

    /**
     * setupLiveLogic creates both this and the handler, so it must run before triggerLiveLogic or
     * stopLiveLogic.
     */
    @NonNull
    private Runnable          mLiveRunnable;
    @NonNull
    private Handler           mLiveRunnableHandler;
    /**
     * Column projection for every lineup cursor; it is static, so one setLineupProj call serves
     * all instances, and onCreateLoader fails its null check until it is set.
     */
    private static String[] LINEUP_PROJ ;


    public LineupPresenter(@NonNull LineupContract.View lineupView,
                           @NonNull NeuroHelper neuroHelper,
                           @NonNull  CbcApplication application,
                           @NonNull MainContract.Presenter mainpresenter,
                           @NonNull LoaderManager loaderManager) {

        // Each dependency is null-checked here, so a missing one fails at construction rather than
        // at first use.
        mLineupView = checkNotNull(lineupView, "Lineup view can't be null");
        mApplication = checkNotNull(application, "Application can't be null");
        mDataRepository = checkNotNull(neuroHelper, "Neuro Helper can't be null");
        mMainPresenter = checkNotNull(mainpresenter, "Main presenter can't be null");
        mLoaderManager = checkNotNull(loaderManager, "loader manager can't be null");
    }
    public void setLineupProj(String [] lineupProj){
        LINEUP_PROJ = lineupProj;
    }

    /**
     * Init a loader for each lineup. ID is the position in the list.
     *
     * A loader with ID 0 is reserved for the hero item.
     */
    private void setLoaders() {
        // One Bundle is reused for all loaders: when initLoader creates a new loader it calls
        // onCreateLoader at once, which reads the current id; a loader already alive under the
        // same ID is kept and its args are ignored.
        Bundle args = new Bundle();

        // Load hero item
        args.putString(KEY_NEURO_ID, mHeroLineup.getId());
        mLoaderManager.initLoader(LOADER_ID_HERO, args, LineupPresenter.this);

        // Example: config [B, C] starts loader 1 for B and loader 2 for C.
        for (int i = 0; i < mLineupConfig.size(); i++) {
            //param for onCreateLoader
            args.putString(KEY_NEURO_ID, mLineupConfig.get(i).getId());
            mLoaderManager.initLoader(i+LOADER_ID_OFFSET, args, LineupPresenter.this);

        }
    }


    /*******************************
     ** MainActivity proxy events **
     *******************************/
    /**
     * A First Play card carries only its album's link: as the hero does, the album is fetched
     * first, then played with it as "playlist".
     */
    @Override
    public void onPlayTapped(Bundle arguments) {
        // Any other play source goes straight to the main presenter.
        if ("ON_DEMAND_FP_AUDIO".equalsIgnoreCase(arguments.getString("play_source"))) {
            // Copied so the playlist can be added without changing the caller's Bundle.
            final Bundle args = new Bundle(arguments);
            // Registered before the service is started, so the receiver is in place when the
            // playlist broadcast is sent.
            LocalBroadcastManager.getInstance(mApplication).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AudioFirstPlayPlaylist playlist = (AudioFirstPlayPlaylist) intent.getSerializableExtra(AudioFirstPlayPlaylist.KEY_FP_PLAYLIST);
                    // A broadcast for another playlist is ignored and leaves the receiver
                    // registered; only the matching one unregisters it and forwards the play with
                    // the playlist attached.
                    if (playlist.getId().equalsIgnoreCase(args.getString("play_source_id"))) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        args.putSerializable("playlist", playlist);
                        mMainPresenter.onPlayTapped(args);
                    }
                }
            }, new IntentFilter("ca.cyletra.FIRST_PLAY.RECEIVER"));
            // The service gets the card's play_description as the metadata URL to fetch.
            mApplication.startService(new Intent(mApplication, FirstPlayMetaService.class)
                    .putExtra("firstplay_meta_url", arguments.getString("play_description")));
            return;
        }
        mMainPresenter.onPlayTapped(arguments);
    }

    @Override
    public void onEqualizerTapped() {
        mMainPresenter.onEqualizerTapped();
    }

    @Override
    public void onMenuTapped() {
        mMainPresenter.onMenuTapped();
    }

    /******************************
     ** MainActivity proxy calls **
     ******************************/
    @Override
    public void hideCastButton() {
        mMainPresenter.hideCastButton();
    }

    @Override
    public void showCastButton() {
        mMainPresenter.showCastButton();
    }

    @Override
    public void onTopFragmentOpen() {
        mMainPresenter.onTopFragmentOpen();
    }

    @Override
    public void onTopFragmentClose() {
        mMainPresenter.onTopFragmentClose();
    }





    @Override
    public void loadData() {
        // Requests fresh data for the hero and every carousel, which the loaders' cursors then
        // deliver to the view; it throws if called before the ids have loaded.
        loadHeroData();
        loadLineupsData();
    }


    @Override
    public void loadStations() {
        mMainPresenter.loadStations();
    }

    @Override
    public void loadStations(CbcPlaylistManager.StationCallback stationsListener) {
        mMainPresenter.loadStations(stationsListener);
    }

    @Override
    public void loadLineups() {
        LOGD(TAG,"loadLineups");

        // Fails fast when setLineupInput has not been called.
        checkNotNull(mLineupInput, "lineup inputStream not define");


        FetchLineupIdsTask fetchLineupIdsTask = new FetchLineupIdsTask(
                new FetchLineupIdsTask.CallbackListener() {
                    @Override
                    public void onLoadCompleted(ArrayList<FetchLineupIdsTask.LineupId> lineupIds) {

                        // Example: ids [A, B, C] give hero A and carousels [B, C]; an empty list
                        // makes get(0) throw.
                        mHeroLineup = lineupIds.get(0);
                        mLineupConfig = lineupIds.subList(1, lineupIds.size());


                        // it could be null if user navigate os the DJ section
                        if (mLineupView != null) {
                            // Adapters and groups are set before the loaders start, so the cursor
                            // swaps in onLoadFinished have adapters to land in, also when a loader
                            // kept from before delivers at once.
                            mLineupView.setAdapters(mLineupConfig,mMainPresenter);

                            mLineupView.updateLineupGroups(mLineupConfig);

                            // setup the loader manager
                            setLoaders();
                        }

                        // Runs even when the view is gone, so the fetched data is still requested.
                        loadData();
                    }
                }, mLineupInput);

        // The task runs later on this thread's looper, so loadLineups returns before the ids are
        // read; creating the Handler here needs a looper on the calling thread.
        Handler handler = new Handler();
        handler.post(fetchLineupIdsTask);

        // Stations load alongside the lineup ids, not after them.
        loadStations();

    }

    @Override
    public void setupLiveLogic() {

        // Each run drops any pending run and then schedules the next, so after every run exactly
        // one refresh is queued, 30 seconds out, until stopLiveLogic.
        mLiveRunnable = new Runnable() {
            @Override
            public void run() {
                LOGD(TAG, "====REFRESH for LIVE EVENT ====");

                // Flush previous post
                mLiveRunnableHandler.removeCallbacks(mLiveRunnable);

                loadData();

                // Trigger event in 30 sec
                mLiveRunnableHandler.postDelayed(mLiveRunnable, 30000);
            }
        };

        mLiveRunnableHandler = new Handler();
    }

    @Override
    public void triggerLiveLogic() {
        // Runs the refresh once at the next loop turn, and the refresh then keeps rescheduling
        // itself.
        mLiveRunnableHandler.post(mLiveRunnable);
    }

    @Override
    public void stopLiveLogic() {

        // Drops the queued refresh, which ends the 30-second cycle.
        mLiveRunnableHandler.removeCallbacks(mLiveRunnable);


    }

    public void setLineupInput(InputStream lineupInput) {
        mLineupInput = lineupInput;

    }



    private void loadHeroData() {
        // Throws when the lineup ids have not loaded yet; after onDestroy mApplication is null, so
        // the fetch is skipped and only logged.
        checkNotNull(mHeroLineup, "Hero neuro lineup Id is null");
        if (mApplication != null) {
            mDataRepository.fetchLineupData(mApplication.getApplicationContext(), mHeroLineup.getId());
        } else {
            Log.e(TAG, "mApplication Null!");
        }

    }

    private void loadLineupsData() {
        checkNotNull(mLineupConfig, "lineupConfig array can't be null");
        if (mApplication == null) {
            Log.e(TAG, "mApplication Null!");
        } else {
            // One fetch per carousel, in list order.
            for (int i = 0; i < mLineupConfig.size(); i++) {
                mDataRepository.fetchLineupData(mApplication.getApplicationContext(),
                        mLineupConfig.get(i).getId());
            }
        }
    }

    @Override
    public void loadMoreData(String lineupId, int pageNumber) {
        if (mApplication != null) {
            LOGD(TAG, "loading more item in this lineup "+lineupId+" -- pageNumber = "+pageNumber );
            // Fetches one further page of the given lineup, as a carousel's endless scroll
            // requests it.
            mDataRepository.fetchLineupData(mApplication.getApplicationContext(), lineupId, pageNumber, false);
        } else {
            Log.e(TAG, "mApplication Null!");
        }
    }

    @Override
    public void onScroll(int scrollX, int scrollY, View toolbar) {

        mMainPresenter.onScroll(scrollX, scrollY, toolbar);
    }

    @Override
    public void unregisterToolbar(View toolbar) {
        mMainPresenter.unregisterToolbar(toolbar);
    }

    @Override
    public void registerToolbar(android.view.View toolbar) {
        mMainPresenter.registerToolbar(toolbar);
    }

    @Override
    public void updateToolbarOpacity(float opacity) {
        mMainPresenter.updateToolbarOpacity(opacity);
    }

    @Override
    public void resetToolbarOpacity() {
        mMainPresenter.resetToolbarOpacity();

    }

    /**
     * Creates a cursor loader for the lineup whose id is passed in args.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Fails until setLineupProj has been called.
        checkNotNull(LINEUP_PROJ, "Lineup projection can not be null");


        String sectionId = args.getString(KEY_NEURO_ID);
        // The cursor reads this lineup's rows from a content URI built from its id.
        Uri lineupUri = ca.cyletra.android.data.contract.LineupContract.Lineup.buildLineupUri(sectionId);

        // No selection or sort order is given: the cursor holds every row under that URI, in the
        // provider's order.
        return new CursorLoader(mApplication.getApplicationContext(), lineupUri, LINEUP_PROJ, null, null, null);

    }

    /**
     * Assigns the results adapter for each carousel based on its loader ID
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LOGI(TAG, "onLoadFinished(...) id=" + loader.getId() + " count=" + (data != null ? data.getCount() : 0));

        if (mLineupView != null) {

            // Loading ends on any delivery, including a null or empty cursor; those are otherwise
            // ignored, so the adapters keep their current data.
            mLineupView.updateLoadingState(false);

            if (data != null && data.getCount() > 0 ) {
                final int loaderId = loader.getId();

                if(loaderId == LOADER_ID_HERO) {
                    mLineupView.swapHeroAdapterCursor(data);
                }else{
                    // Puts the cursor on its first row before the adapter gets it.
                    data.moveToFirst();

                    // -1 to get proper index for the lineup adapter
                    int lineupIndex = loaderId - LOADER_ID_OFFSET;

                    mLineupView.swapLineupAdapterCursor(lineupIndex, data);
                    // Also sets the title of that carousel group from the config.
                    mLineupView.updateLineupGroupData(lineupIndex,mLineupConfig.get(lineupIndex).getTitle());
                }

            }
        }
    }

    /**
     * Handle data is unloaded.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        LOGI(TAG, "onLoadReset(...) id=" + loader.getId());

        final int loaderId = loader.getId();

        if (mLineupView != null) {
            if (loaderId == LOADER_ID_HERO) {

                // Passing null makes the adapters drop the cursor the loader is about to close.
                mLineupView.swapHeroAdapterCursor(null);
            } else {

                // -1 to get proper index for the lineup adapter
                int lineupIndex = loaderId - LOADER_ID_OFFSET;
                mLineupView.swapLineupAdapterCursor(lineupIndex, null);
            }
        }



    }

    @Override
    public void onDestroy() {
        // Cuts the links to the view and the framework objects; later callbacks see the nulls and
        // skip their work, while mMainPresenter stays set.
        mLineupView = null;
        mLoaderManager = null;
        mApplication = null;
        mDataRepository = null;

    }

    @Override
    public LineupContract.View view() {
        // Null after onDestroy.
        return mLineupView != null ? mLineupView : null;
    }

}
