/*
 * Player screen with a scrolling track list, playback controls, a seek bar and a blurred
 * background, built on WebRadioFragment's fields and listeners. instantiatePresenter builds a
 * FirstPlayPresenter from the fragment arguments; if this has run before onCreate, onCreate asks
 * the presenter to load the playlist from those same arguments. onCreateView inflates the layout,
 * runs createView and starts the media player, calling the presenter without a check, so a
 * presenter must exist by then. The presenter fills the views back through setAdapters,
 * updateAdapterCurrentTrack, updateBgAlbumArt and the skip-button method, and control and adapter
 * events go back to it.
 */
package ca.cyletra.android.ui.player.audio;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.player.audio.widget.FirstPlayAdapter;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class FirstPlayFragment extends WebRadioFragment implements FirstPlayPlayerContract.View {

    private final String TAG = FirstPlayFragment.class.getName();
    /**
     * Set in instantiatePresenter; every presenter call in this class reads it, either directly or
     * through getPresenter.
     */
    private FirstPlayPlayerContract.Presenter mPlayerPresenter;

    // Recycler View
    private RecyclerView mRecyclerView;
    private LinearLayout mControlsLayout;

    /**
     * Passes the list's current scroll offsets, together with the toolbar, to the presenter's
     * onScroll.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            LogUtils.LOGD(TAG, "onScrollChanged");
            int scrollX = mRecyclerView.getScrollX();
            int scrollY = mRecyclerView.getScrollY();
            getPresenter().onScroll(scrollX, scrollY, mToolbar);
        }
    };

    /**
     * Back taps go to the presenter's onSkipBack; this listener is installed by
     * setupClicksAndListeners and again by disableSkipBackEnableSkipNext.
     */
    protected View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.LOGD(TAG, "back clicked");
            getPresenter().onSkipBack();
        }
    };

    /**
     * The arguments carry the flags read in instantiatePresenter and the playlist data passed to
     * initPlaylist. With the bare constructor, getArguments stays null and instantiatePresenter
     * would throw on args.getBoolean.
     */
    public static FirstPlayFragment newInstance(Bundle arguments) {

        FirstPlayFragment f = new FirstPlayFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        LogUtils.LOGD(TAG, "instantiatePresenter");
        Bundle args = getArguments();

        CbcApplication application = CbcApplication.getInstance();
        DjModuleHelper djModuleHelper =  new DjModuleHelper(application.getApplicationContext());
        // The presenter gets the application, the main presenter, the playlist manager and service
        // held statically by CbcApplication, and a new DjModuleHelper bound to the application
        // context.
        FirstPlayPresenter playerPresenter = new FirstPlayPresenter(this, application, mainPresenter, CbcApplication.sPlaylistManager, CbcApplication.sService, djModuleHelper);

        // Both flags default to true when their key is missing; for example, arguments holding
        // only first_playback=false still allow skipping.
        boolean allowSkipping = args.getBoolean("allow_skipping", true);
        playerPresenter.setAllowSkipping(allowSkipping);
        boolean firstPlayback = args.getBoolean("first_playback", true);
        playerPresenter.setFirstPlayback(firstPlayback);
        mPlayerPresenter = playerPresenter;
    }

    @Override
    public FirstPlayPlayerContract.Presenter getPresenter() {
        return mPlayerPresenter;
    }

    @Override
    public void declareViews(ViewGroup container) {
        LogUtils.LOGD(TAG, "declareView ....");

        // Reads from mRootView, which onCreateView inflates before createView runs.
        mMainContainer = (RelativeLayout) mRootView.findViewById(R.id.playerContainer);

        // Set the toolbar for the player UI.
        mToolbar = (LinearLayout) mRootView.findViewById(R.id.app_bar_player);
        getPresenter().registerToolbar(mToolbar);

        // declare and setup toolbar equalizer button
        mToolbarEqualizerBtn = (ImageButton) mToolbar.findViewById(R.id.equalizer);
        mToolbarEqualizerBtn.setVisibility(View.VISIBLE);

        // declare and setup toolbar close button
        mToolbarCloseBtn = (ImageButton) mToolbar.findViewById(R.id.userButton);
        // The view with id userButton serves as the close button here, getting a close icon, a
        // description and the inherited mCloseListener.
        mToolbarCloseBtn.setImageResource(R.drawable.asset_header_close_44pt);
        mToolbarCloseBtn.setContentDescription(getString(R.string.description_close_player));
        mToolbarCloseBtn.setOnClickListener(mCloseListener);
        mToolbarCloseBtn.setVisibility(View.VISIBLE);

        // Top Block
        mTopBlockContainer = (LinearLayout) mRootView.findViewById(R.id.topblock);
        mGenreBorder = mRootView.findViewById(R.id.trackInfoBorder);
        mFavouriteLabel = (TextView) mRootView.findViewById(R.id.favouriteLabel);
        mFavouriteValue = (TextView) mRootView.findViewById(R.id.favouriteIndicator);
        mFavouriteFrame = (RelativeLayout) mRootView.findViewById(R.id.favouriteRl);

        // audio controls
        mControlsLayout = (LinearLayout) mRootView.findViewById(R.id.controls);

        // Seekbar
        mSeekbarWrapper = (RelativeLayout) mRootView.findViewById(R.id.seekBarWrapper);
        mSeekbar = (SeekBar) mRootView.findViewById(R.id.seekBar);
        mSeekBarStartText = (TextView) mRootView.findViewById(R.id.seekBarStartText);
        mSeekBarEndText = (TextView) mRootView.findViewById(R.id.seekBarEndText);

        // Song title
        mTopblockTitle = (TextView) mRootView.findViewById(R.id.topblockTitle);
        // TextView marquee scrolling runs only while the view is selected, so selecting it lets
        // long titles scroll when the layout enables marquee.
        mTopblockTitle.setSelected(true);

        // Background Image
        mPlayerBackgroundImage = (SimpleDraweeView) mRootView.findViewById(R.id.player_background_image);
        // An alpha of 128 out of 255 draws the background image at about half opacity.
        mPlayerBackgroundImage.setImageAlpha(128);
        mPlayerBackgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Play/pause
        mPlayPause = (ImageView) mRootView.findViewById(R.id.play_pause);

        // Skip Next
        mSkipNext = (ImageView) mRootView.findViewById(R.id.next);

        // Skip prev
        mSkipBack = (ImageView) mRootView.findViewById(R.id.prev);

        // First play track list
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.firstplayListView);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Vertical, non-reversed list; its adapter is attached later by setAdapters.
        mRecyclerView.setLayoutManager(layoutManager);

        // The seek bar starts in the LOADING state before any track data is known.
        updateSeekbarState(PlayerPresenter.STATE.LOADING);
        getPresenter().setBackgroundImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.LOGD(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void setupClicksAndListeners() {
        LogUtils.LOGD(TAG, "setupClicksAndListeners");

        // Each control is checked for null because findViewById returns null when the layout lacks
        // the id.
        if (mPlayPause != null)
            mPlayPause.setOnClickListener(mPausePlayListener);

        if (mSkipNext != null)
            mSkipNext.setOnClickListener(mNextListener);

        if (mSkipBack != null)
            mSkipBack.setOnClickListener(mBackListener);

    }

    @Override
    public void setAdapters(AudioFirstPlayPlaylist playlist, AbstractTrack currentTrack ) {
        LogUtils.LOGD(TAG, "setAdapters");

        // Each call builds a new adapter that replaces any previous one; the presenter is its
        // listener, so the adapter's events reach the presenter.
        FirstPlayAdapter fpAdapter = new FirstPlayAdapter(playlist, getContext());
        fpAdapter.setCurrentTrack(currentTrack);
        fpAdapter.setListener(mPlayerPresenter);
        mRecyclerView.setAdapter(fpAdapter);
    }

    @Override
    public void updateAdapterCurrentTrack(AbstractTrack track) {
        LogUtils.LOGD(TAG, "updateAdapterCurrentTrack");

        // Does nothing before the list exists or before setAdapters has installed a
        // FirstPlayAdapter; instanceof is false for a null adapter.
        if (mRecyclerView != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof FirstPlayAdapter) {
                ((FirstPlayAdapter)adapter).setCurrentTrack(track);
            }
        }
    }

    @Override
    public void updateBgAlbumArt(String url) {
        LogUtils.LOGD(TAG, "updating albumart WEBRADIO new url " + url);
        Uri uri = Uri.parse(url);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        BlurPostprocessor processor = new BlurPostprocessor(getContext(), 25, 25);

        // The image is decoded at a square of the screen width, for example 1080x1080 on a
        // 1080-pixel-wide display, and then blurred by BlurPostprocessor before it is shown.
        ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, width))
                .setPostprocessor(processor)
                .build();

        // Passing the current controller as the old one lets Fresco reuse it when switching to the
        // new image.
        PipelineDraweeController imgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imgRequest)
                .setOldController(mPlayerBackgroundImage.getController())
                .build();

        mPlayerBackgroundImage.setController(imgController);
    }

    @Override
    public void disableSkipBackEnableSkipNext() {
        // The command is set on the inherited skipObservable right away, on the calling thread,
        // while the view changes below are queued for the main thread.
        skipObservable.setCommand("enable_skip");
        // Views may only be changed on the UI thread, so the updates are posted to the main
        // looper; this lets the presenter call the method from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only mSkipNext is checked; declareViews looks up mSkipBack alongside it.
                if (mSkipNext != null) {
                    // Set proper icons
                    mSkipNext.setImageResource(R.drawable.asset_player_next_44pt);
                    mSkipBack.setImageResource(R.drawable.asset_player_previous_44pt);

                    // Set proper behaviour
                    mSkipBack.setOnClickListener(mBackListener);
                    mSkipNext.setOnClickListener(mNextListener);

                    // Both buttons end up enabled, with their normal icons and listeners.
                    mSkipBack.setEnabled(true);
                    mSkipNext.setEnabled(true);
                }
                }
        });
    }

    @Override
    protected void layoutChange() {
        // Marks the view as rendered; onCreate resets this flag to false when it loads a playlist.
        mIsViewRendered = true;
    }

    /***
     * LIFECYCLE
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, "onCreate");
        Log.d(TAG, TAG + " onCreate() Called. - Robin");
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The playlist load and the flag reset happen only when a presenter already exists;
        // otherwise both are skipped.
        if (mPlayerPresenter != null) {
            mPlayerPresenter.initPlaylist(args);
            mIsViewRendered = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, "onCreateview");
        mRootView = inflater.inflate(R.layout.fragment_firstplay_player, container, false);
        // createView comes from the parent class and runs with the freshly inflated root.
        createView(container);
        // Runs after createView, once the root view and its children are in place.
        getPresenter().initMediaPlayer();

        return mRootView;
    }

    @Override
    public void onResume(){
        LogUtils.LOGD(TAG, "onResume");
        super.onResume();

    }

    @Override
    public void onPause() {
        LogUtils.LOGD(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy(){
        LogUtils.LOGD(TAG, "onDestroy");
        super.onDestroy();
    }
}
