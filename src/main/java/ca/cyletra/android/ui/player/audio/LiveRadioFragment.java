/*
 * Builds the live radio player on top of WebRadioFragment. The constructor swaps the pause
 * button's images and description for stop ones, and instantiatePresenter builds a
 * LivePlayerPresenter from the fragment arguments and application singletons. onCreate and
 * onCreateView then use that presenter to load the playlist and start the media player. Presenter
 * updates to the artwork, program text, station name and region selector are each posted to the
 * main looper, and each checks that the views still exist. Choosing a region goes from the
 * presenter to showStationDialog, then through the dialog's callbacks back to the presenter.
 */
package ca.cyletra.android.ui.player.audio;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.station.StationDialogFragment;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

/**
 * Live radio player: the web radio player showing the current program and the station (region),
 * with a region selector that opens the station dialog. Its play/pause button stops the stream.
 */
public class LiveRadioFragment extends WebRadioFragment implements LivePlayerContract.View {

    private final String TAG = LiveRadioFragment.class.getName();
    private LivePlayerContract.Presenter mPlayerPresenter;

    private LinearLayout mRegionSelector;
    private TextView mStationName;

    /**
     * Kept in a field so setRegionSelectorEnabled can attach this same listener again after
     * removing it.
     */
    private View.OnClickListener mRegionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.LOGD(TAG, "region selector clicked");
            getPresenter().setStationDialog();
        }
    };

    public LiveRadioFragment() {
        // These are set in the constructor, before any view is built, so the inherited button code
        // draws stop images wherever it would draw pause ones.
        PAUSE_DRAWABLE = R.drawable.asset_player_stop_44pt;
        PAUSE_DISABLED_DRAWABLE = R.drawable.asset_player_stop_disabled_44pt;
        PAUSE_CONTENT_DESCRIPTION = R.string.description_stop;
    }

    public static LiveRadioFragment newInstance(Bundle arguments) {
        LiveRadioFragment f = new LiveRadioFragment();
        // The bundle is read later by instantiatePresenter and onCreate, so fragments should be
        // made through this method.
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        LogUtils.LOGD(TAG, "instantiatePresenter");
        // args is used without a null check, so the fragment must have arguments before this runs.
        Bundle args = getArguments();

        CbcApplication application = CbcApplication.getInstance();
        DjModuleHelper djModuleHelper = new DjModuleHelper(application.getApplicationContext());
        LivePlayerPresenter playerPresenter = new LivePlayerPresenter(this, application, mainPresenter,
                CbcApplication.sPlaylistManager, CbcApplication.sService, djModuleHelper,
                application.getLiveRadioManager());

        // A missing "allow_skipping" gives false, and a missing "first_playback" gives true.
        playerPresenter.setAllowSkipping(args.getBoolean("allow_skipping"));
        playerPresenter.setFirstPlayback(args.getBoolean("first_playback", true));
        // onCreate loads the playlist only if this field is set, and onCreateView uses it without
        // a check, so instantiatePresenter must run first.
        mPlayerPresenter = playerPresenter;
    }

    @Override
    public LivePlayerContract.Presenter getPresenter() {
        return mPlayerPresenter;
    }

    @Override
    public void declareViews(ViewGroup container) {
        super.declareViews(container);
        // Looked up in mRootView, which onCreateView inflates from fragment_live_player before it
        // calls createView.
        mRegionSelector = (LinearLayout) mRootView.findViewById(R.id.regionSelector);
        mStationName = (TextView) mRootView.findViewById(R.id.stationName);
    }

    /**
     * The region selector is enabled with the playback controls, also when the network returns.
     */
    @Override
    public void setupClicksAndListeners() {
        super.setupClicksAndListeners();
        enableRegionSelector();
    }

    @Override
    public void showStationDialog(ArrayList<Region> regions, Region currentRegion) {
        // indexOf compares regions with equals, and it gives -1 when currentRegion is not in the
        // list.
        final StationDialogFragment stationDialog =
                StationDialogFragment.newInstance(regions, regions.indexOf(currentRegion));
        stationDialog.setCallbackListener(new StationDialogFragment.OnItemClickedListener() {
            @Override
            public void onStationSelected(Region region, boolean initialLoad) {
                getPresenter().onStationSelected(region, initialLoad);
            }

            @Override
            public void onStationDismissed() {
                // Closing the dialog is handled here, and the presenter is told only afterwards.
                stationDialog.dismiss();
                getPresenter().onStationDismissed();
            }
        });

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so at most one
        // station dialog shows. addToBackStack makes Back pop the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        stationDialog.show(ft, "dialog");
    }

    /**
     * Shows the program artwork sharp on the cover and blurred behind it, as updateAlbumArt does
     * for tracks. A missing program or artwork leaves the images as they are.
     */
    @Override
    public void updateAlbumArt(AbstractPlaylist playlist, final Program program) {
        if (program == null || TextUtils.isEmpty(program.getProgramArtwork())) {
            return;
        }
        // The update is posted even when the caller is on the main thread, so it always runs
        // later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have lost its view or been detached by the time the runnable
                // runs.
                if (mCoverArtImage == null || getContext() == null) {
                    return;
                }
                Uri uri = Uri.parse(program.getProgramArtwork());
                LogUtils.LOGD(TAG, "updating albumart LIVE new url " + uri);
                // Passing the old controller lets Fresco reuse it rather than building a new
                // drawee hierarchy.
                mCoverArtImage.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri(uri))
                        .setOldController(mCoverArtImage.getController())
                        .build());
                // The same URI is requested a second time, through a blur postprocessor, for the
                // background.
                ImageRequest blurRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(new BlurPostprocessor(getContext(), 25, 25)).build();
                mPlayerBackgroundImage.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(blurRequest)
                        .setOldController(mPlayerBackgroundImage.getController())
                        .build());
            }
        });
    }

    @Override
    public void updateTrackInfo(final Program program) {
        if (program == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // isAdded guards getString, which throws when the fragment is not attached to an
                // activity.
                if (mTrackTitle != null && isAdded()) {
                    mTrackTitle.setText(program.getProgramTitle());
                    mTrackTitle.setContentDescription(getString(R.string.description_track, program.getProgramTitle()));
                    // For live radio, the artist line shows the program summary.
                    mArtistName.setText(program.getProgramSummary());
                }
            }
        });
    }

    @Override
    public void updateStationsInfo(final Region region) {
        if (region == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // mStationName stays null until declareViews has run, so an earlier update is
                // dropped.
                if (mStationName != null) {
                    mStationName.setText(region.getRegionName());
                }
            }
        });
    }

    /**
     * The app has no playlog to show, so there is no playlog button.
     */
    @Override
    public void disablePlaylogButton() {
    }

    @Override
    public void enablePlaylogButton() {
    }

    @Override
    public void disableRegionSelector() {
        setRegionSelectorEnabled(false);
    }

    @Override
    public void enableRegionSelector() {
        setRegionSelectorEnabled(true);
    }

    /**
     * Disabled, the selector loses its listener and is drawn at half alpha, as in the hero.
     */
    private void setRegionSelectorEnabled(final boolean enabled) {
        // The presenter may call from any thread, so the change is posted to the main looper. A
        // call made before declareViews finds no view and does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRegionSelector != null) {
                    mRegionSelector.setOnClickListener(enabled ? mRegionListener : null);
                    mRegionSelector.setAlpha(enabled ? 1.0f : 0.5f);
                }
            }
        });
    }

    /***
     * LIFECYCLE
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // If instantiatePresenter has not run yet, onCreate neither loads the playlist nor resets
        // mIsViewRendered.
        if (mPlayerPresenter != null) {
            mPlayerPresenter.initPlaylist(getArguments());
            mIsViewRendered = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, "onCreateview");
        // The live layout supplies the regionSelector and stationName views that declareViews
        // looks up.
        mRootView = inflater.inflate(R.layout.fragment_live_player, container, false);
        createView(container);
        // initMediaPlayer is called through getPresenter() with no null check, so the presenter
        // must already exist when the view is created.
        getPresenter().initMediaPlayer();
        return mRootView;
    }
}
