/*
 * Runs a full-screen audio player screen that shows the current track's text, cover art over a
 * blurred copy of it, seek-bar progress, play/pause and skip buttons, and a favourite toggle. In
 * onAttach it builds a PlayerPresenter from the host activity's MainContract presenter and the
 * application's AudioService. User taps go to that presenter, and the presenter calls back the
 * PlayerContract.View methods here; most of those post to the main looper, so they may be called
 * from any thread. Setup runs in lifecycle order: presenter in onAttach, playlist id and playlist
 * in onCreate, views and media player in onCreateView, favourite wiring in onViewCreated, one
 * sizing pass from onStart, and service sync plus receiver registration in onResume. onPause
 * undoes the registrations and stops the per-second timer, and onDetach releases the images and
 * drops the presenter.
 */
package ca.cyletra.android.ui.player.audio;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.text.format.DateUtils;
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
import ca.cyletra.android.analytics.OmnitureAnalyticsTracker;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.BaseView;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.utils.ColorUtils;
import ca.cyletra.android.utils.CommonFunctions;
import ca.cyletra.android.utils.LogUtils;

import com.adobe.mobile.Config;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class WebRadioFragment extends Fragment
        implements PlayerContract.View, BaseView<PlayerContract.Presenter> {
    /**
     * The host activity, cast in onAttach. It is told after every favourite add or remove so it
     * can refresh whatever it shows about favourites.
     */
    private FavouriteChangeListener mFavChangeListener;
    /**
     * The host activity must implement this. onAttach rethrows a ClassCastException when it does
     * not, so the fragment cannot attach to any other activity.
     */
    public interface FavouriteChangeListener {
        void onFavouriteChange();
    }

    /**
     * Holds the runnable most recently built by updateSeekbarText. Each run reposts a new one
     * while playback continues, and onPause removes the one held here from mTimerHandler.
     */
    protected Runnable mSessionTimer;
    private static final String TAG = WebRadioFragment.class.getSimpleName();

    protected DraweeView mCoverArtImage;
    protected SimpleDraweeView mPlayerBackgroundImage;
    protected LinearLayout mPlayerContentWrap;
    protected TextView mTrackTitle;
    protected TextView mArtistName;
    protected TextView mAlbumTitle;
    protected ImageView mPlayPause;
    protected ImageView mSkipNext;
    protected ImageView mSkipBack;
    protected SeekBar mSeekbar;
    protected LinearLayout mTopBlockContainer;
    private MediaRouteButton mMediaRouteButton;
    protected ImageButton mToolbarCloseBtn;
    protected ImageButton mToolbarEqualizerBtn;
    /**
     * Playlist id taken from the "play_source_id" argument, possibly replaced in onCreate. It is
     * the key for every favourite lookup, add and remove in PlaylistDatabase.
     */
    private String mPlId;

    protected TextView mFavouriteLabel;
    protected TextView mFavouriteValue;
    protected RelativeLayout mFavouriteFrame;

    protected View mRootView;
    protected RelativeLayout mMainContainer;
    protected TextView mTopblockTitle;
    protected RelativeLayout mCoverArt;

    protected RelativeLayout mSeekbarWrapper;
    protected LinearLayout mTrackInfoLayout;
    protected RelativeLayout mTrackInfoContent;

    protected View mGenreBorder;
    protected LinearLayout mToolbar;

    /**
     * Colour resolved from the genre id by updateGenreBorder. Zero means not resolved yet:
     * setFavouriteUi then looks it up again, and it skips tinting the heart.
     */
    private int mGenreColor;

    /**
     * False until the global-layout listener in layoutChange has sized the cover art and seek bar.
     * While true, onStart adds no listener. onCreate resets it so a recreated fragment sizes
     * again.
     */
    protected boolean mIsViewRendered;

    protected TextView mSeekBarStartText;
    protected TextView mSeekBarEndText;
    private TextView mSkipCountTv;

    /**
     * showPause reads these fields instead of fixed resource ids, so assigning other values
     * changes the enabled and disabled pause icons and the pause button's spoken description.
     */
    protected int PAUSE_DRAWABLE = R.drawable.asset_player_pause_44pt;
    protected int PAUSE_DISABLED_DRAWABLE = R.drawable.asset_player_pause_disabled_44pt;
    protected int PAUSE_CONTENT_DESCRIPTION = R.string.description_pause;
    protected String PAUSE_ACTION = "ca.cyletra.android.services.AudioService.PAUSE_AUDIO";
    protected String RESUME_ACTION = "ca.cyletra.android.services.AudioService.RESUME_AUDIO";

    protected Bundle args;
    /**
     * Bound to the main looper, so the session-timer runnables posted here can touch views
     * directly. onPause clears the pending timer from this same handler.
     */
    protected Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private PlayerContract.Presenter mPlayerPresenter;
    /**
     * Attached to the toolbar close button in declareViews. The fragment does nothing itself here;
     * closing is left entirely to the presenter.
     */
    protected View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.LOGD(TAG, "close clicked");
            getPresenter().onTopFragmentClose();
        }
    };
    protected View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.LOGD(TAG, "next clicked");
            // The old track's position is cleared before asking for the next track, so it does not
            // linger while the next one loads. "--:--" is also a value endIsNumeric rejects, so
            // updateSeekbarText never tries to parse this placeholder.
            mSeekBarStartText.setText("00:00");
            mSeekBarEndText.setText("--:--");
            mSeekbar.setProgress(0);
            getPresenter().onSkipNext();
        }
    };

    protected View.OnClickListener mPreviousListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.LOGD(TAG, "next previous clicked");
            // Unlike the next listener, this leaves the labels and progress as they are and only
            // forwards the request.
            getPresenter().onSkipBack();
        }
    };
    protected View.OnClickListener mPausePlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.LOGD(TAG, "mPausePlayListener clicked");
            // Only forwards the toggle. The icon changes later, when the presenter calls showPlay
            // or showPause.
            getPresenter().onPlayPause();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null when no audio service existed at attach time, so every presenter
        // call in the lifecycle is guarded. The toolbar was registered in declareViews, and
        // onDetach unregisters it again.
        if (getPresenter() != null){
            getPresenter().unregisterToolbar(mToolbar);
        }

        LogUtils.LOGD(TAG,"onDestroyView WEBRADIO FRAGMENT");
    }

    /**
     * For each Drawee view, detaches the drawable's callback, the controller and the drawable,
     * then clears the background. updateAlbumArt calls this before installing new controllers, and
     * unbindDrawables calls it at teardown. Views not yet bound are skipped.
     */
    private void destroyImages() {
        if(mCoverArtImage!=null){
            Drawable drawable =  mCoverArtImage.getDrawable();
            if(drawable!=null){
                LogUtils.LOGD(TAG,"unbindDrawables | drawable : "+drawable.toString());
                LogUtils.LOGD(TAG,"unbindDrawables | drawable not empty setCallback(null)");
                drawable.setCallback(null);
                mCoverArtImage.setController(null);
                mCoverArtImage.setImageDrawable(null);
            }
            // The background is cleared even when there was no drawable to release.
            mCoverArtImage.setBackground(null);
        }
        if(mPlayerBackgroundImage!=null){
            Drawable dPlayer =  mPlayerBackgroundImage.getDrawable();
            if(dPlayer!=null){
                LogUtils.LOGD(TAG,"unbindDrawables | dPlayer : "+dPlayer.toString());
                LogUtils.LOGD(TAG,"unbindDrawables | dPlayer not empty setCallback(null)");
                dPlayer.setCallback(null);
                mPlayerBackgroundImage.setController(null);
                mPlayerBackgroundImage.setImageDrawable(null);
            }
            mPlayerBackgroundImage.setBackground(null);
        }

    }
    private void unbindDrawables(View view) {
        LogUtils.LOGD(TAG,"unbindingDrawables");
        // Images are released before the fields are nulled; reversing the order would leave them
        // attached. Nulling mMainContainer makes a still-pending layout listener in layoutChange
        // skip its work.
        destroyImages();
        mCoverArtImage=null;
        mPlayerBackgroundImage=null;
        mRootView=null;
        mMainContainer=null;
    }

    @Override
    public void updateSkipCountVisibility(final boolean visible) {
        // Posted to the main looper so the presenter may call it from any thread. The null check
        // covers calls that arrive before declareViews has bound the counter.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSkipCountTv != null) {
                    if (visible) {
                        mSkipCountTv.setVisibility(View.VISIBLE);
                    } else {
                        mSkipCountTv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void updateSkipCountColor(final int countNumber) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Prefers the root view's context and falls back to the activity. When neither
                // exists the update is dropped.
                Context context = null;
                if  (mRootView != null) {
                    context = mRootView.getContext();
                }

                if (context == null) {
                    context = getActivity();
                }

                if (context != null) {
                    int skipColor;
                    // Chooses the colour from the remaining skip count. Counts 1, 2 and 3 each
                    // have their own colour, 4 and 5 share skip_5, and anything else, including 0
                    // and negative counts, is white. Example: a count of 4 gives the skip_5 colour
                    // and the text "4".
                    switch (countNumber) {
                        case 1:
                            skipColor = ContextCompat.getColor(context, R.color.skip_1);
                            break;
                        case 2:
                            skipColor = ContextCompat.getColor(context, R.color.skip_2);
                            break;
                        case 3:
                            skipColor = ContextCompat.getColor(context, R.color.skip_3);
                            break;
                        case 4:
                        case 5:
                            skipColor = ContextCompat.getColor(context, R.color.skip_5);
                            break;
                        default:
                            skipColor = ContextCompat.getColor(context, R.color.white);
                    }

                    // String concatenation gives the plain decimal form, so 3 becomes "3". The
                    // same string fills both the visible text and the accessibility description
                    // format.
                    String skipsRemaining = "" + countNumber;
                    mSkipCountTv.setText(skipsRemaining);
                    String skipsRemainingFormat = getString(R.string.description_format_skips_remaining);
                    mSkipCountTv.setContentDescription(
                            String.format(skipsRemainingFormat, skipsRemaining));
                    mSkipCountTv.setTextColor(skipColor);
                }
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param arguments Bundle to be used as argument for the fragment.
     * @return A new instance of fragment WebRadioFragment.
     */
    public static WebRadioFragment newInstance(Bundle arguments) {
        // The bundle is required. onCreate, setFavouriteUi, instantiatePresenter and the favourite
        // click all read it without a null check. They use keys such as "play_source_id",
        // "play_genre_id", "play_title", "allow_skipping" and "first_playback".
        WebRadioFragment fragment = new WebRadioFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mFavChangeListener = (FavouriteChangeListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        if (context instanceof MainContract.View) {
            MainContract.View mainView = (MainContract.View) context;
            instantiatePresenter(mainView.getPresenter());
        } else {
            LogUtils.LOGE(TAG, "Activity doesn't implement MainContract.View");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD(TAG,"=== Webradio onCreate called =====");
        Log.d(TAG, TAG + " onCreate() Called. - Avery");
        Bundle args = getArguments();
        mPlId = args.getString("play_source_id");
        // An id of "74" becomes "78" when the application reports the user is outside Canada. The
        // swapped id is what favourites store and look up.
        if (mPlId!=null && mPlId.equals("74")) {

            if (!CbcApplication.getInstance().isUserInCanada()){
                mPlId="78";
            }
        }
        // initPlaylist gets the untouched arguments, not the swapped mPlId. Resetting
        // mIsViewRendered makes the next onStart run the sizing pass again.
        if (mPlayerPresenter!=null) {
            mPlayerPresenter.initPlaylist(args);
            mIsViewRendered=false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils.LOGD(TAG,"onCreateview..... WEB RADIO");
        // mRootView must be set before createView runs: declareViews finds every child through it
        // and binds nothing when it is null. initMediaPlayer comes after binding, so presenter
        // callbacks it triggers find the views in place.
        mRootView = inflater.inflate(R.layout.fragment_player, container, false);
        //initialise layout
        createView(container);
        if (mPlayerPresenter!=null) {
            mPlayerPresenter.initMediaPlayer();
        }
        return mRootView;
    }

    @Override
    public void activateTopBlockTextView(final boolean active) {
        LogUtils.LOGD(TAG, "activateTopBlockTextView");
        Handler handler = new Handler(Looper.getMainLooper());
        // Selects the title 3000 ms later. Each call posts its own delayed runnable and none is
        // cancelled, so if several are pending, the last one to fire decides the selection state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.LOGD(TAG, "topblock title isSelected check");
                mTopblockTitle.setSelected(active);
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume registered: the presenter's receivers and the local geo receiver.
        // It also removes the pending session timer so the per-second loop stops reposting while
        // the fragment is paused.
        if (getPresenter() != null) {
            getPresenter().unregisterReceivers();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LogUtils.LOGD(TAG,"PAUSING FRAGMENT");
        mTimerHandler.removeCallbacks(mSessionTimer);
    }

    protected void layoutChange() {
        if (!mIsViewRendered && mMainContainer != null) {
            // Waits for a global layout pass so the container and its children report real
            // measured sizes. It adds nothing when sizing has already run or when the container is
            // not bound.
            mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //Make sure view is not null
                            if (mMainContainer != null) {
                                int topPadding = mMainContainer.getResources().getDimensionPixelSize(
                                        R.dimen.playerTopInfoPadding
                                );
                                int topBarSize = mMainContainer.getResources().getDimensionPixelSize(
                                        R.dimen.headerHeight
                                );
                                int sideMargin = View.MeasureSpec.getSize(mMainContainer.getResources().getDimensionPixelOffset(
                                        R.dimen.playerDefaultMargin));
                                // The dimension lookup above is overwritten, so both side paddings
                                // use the value returned for 0.05.
                                sideMargin = CbcApplication.getWidthFromPercentage(0.05);
                                int controlHeight = mMainContainer.getResources().getDimensionPixelOffset(
                                        R.dimen.playerDefaultControlHeight
                                );

                                //View size minus status bar
                                int availableWidth = mMainContainer.getWidth();
                                int availableHeight = mMainContainer.getHeight();
                                int imageSize = availableWidth - sideMargin * 2;
                                //Available height minus top bar
                                availableHeight -= mToolbar.getHeight();
                                //Available height minus track info size
                                availableHeight -= mTrackInfoContent.getHeight();
                                //Available height minus top block height
                                availableHeight -= mTopBlockContainer.getHeight() +
                                        getActivity().findViewById(R.id.seekBarContainer).getHeight();
                                //Available height minus player control height
                                availableHeight -= controlHeight;
                                imageSize = availableHeight - 0;

                                //Set the album art image size
                                ViewGroup.LayoutParams params = mCoverArt.getLayoutParams();
                                // The cover art is made square, using the value returned for 0.90
                                // as both width and height, and the seek bar wrapper gets the same
                                // width so the two line up. Example: a returned value of 972 gives
                                // 972×972 art and a 972 px wide seek bar.
                                params.width = CbcApplication.getWidthFromPercentage(0.90);
                                params.height = params.width;
                                ViewGroup.LayoutParams seekbarLayoutParams = mSeekbarWrapper.getLayoutParams();
                                seekbarLayoutParams.width = params.width;
                                mSeekbarWrapper.setLayoutParams(seekbarLayoutParams);
                                mCoverArt.setLayoutParams(params);

                                //Give some padding to player content on both sides
                                mPlayerContentWrap.setPadding(
                                        sideMargin,
                                        mPlayerContentWrap.getPaddingTop(),
                                        sideMargin,
                                        0
                                );

                                // The listener removes itself after the first successful pass, so
                                // later layouts do not resize again. Before Jelly Bean only the
                                // older method name exists, hence the version split.
                                ViewTreeObserver obs = mMainContainer.getViewTreeObserver();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    obs.removeOnGlobalLayoutListener(this);
                                } else {
                                    obs.removeGlobalOnLayoutListener(this);
                                }
                                mIsViewRendered = true;
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        layoutChange();
    }

    /**
     * Function to create the Adobe analytics data.
     */
    @Override
    public void setContextualAnalyticsData(AbstractPlaylist currentPlaylist) {
        // contentarea is "music", then the webradio or liveradio section string (liveradio when
        // the playlist has live playable items), then ":" and the playlist name. Example: a
        // non-live playlist named "Jazz" gives "music" + the webradio string + ":Jazz".
        // currentPlaylist must not be null.
        String contentarea = "music";
        contentarea += getString( !currentPlaylist.hasLivePlayableItems() ? R.string.analytics_section_webradio : R.string.analytics_section_liveradio);
        contentarea += ":" + currentPlaylist.getName();
        HashMap<String, Object> analyticsVariables = new HashMap<>();
        analyticsVariables.put("appname", getString(R.string.analytics_app_name));
        analyticsVariables.put("osversion", Build.VERSION.RELEASE);
        analyticsVariables.put("os", "android");
        analyticsVariables.put("appversion", "2.5.2.55");
        analyticsVariables.put("webornative", "native");
        analyticsVariables.put("contentarea", contentarea);
        Config.collectLifecycleData(getActivity(), analyticsVariables);
    }



    @Override
    public void onResume() {
        super.onResume();
        setFavouriteUi();
        LogUtils.LOGD(TAG, "onResume");
        AudioService service = CbcApplication.getAudioService();
        // Only for non-live playlists with a current track is the seek bar re-synced. The duration
        // string is read as milliseconds, so "215000" sets a maximum of 215 seconds, and the
        // labels are filled in at once instead of waiting for the timer.
        if (service != null && isNonLive()) {
            if (mSeekbar != null) {
                if (service.getCurrentTrack() != null) {
                    initProgressAnimation((int)TimeUnit.MILLISECONDS.toSeconds
                            (Long.valueOf(getCurrentTrackDuration())));
                    setStartEndText();
                }
            }
        }
        // While the service is playing, the pause icon is shown. Offline, play is shown disabled.
        // Online and not playing, play is shown enabled. Both calls post to the main looper and
        // run in the order made.
        if (service != null) {
            if (service.isPlaying()) {
                showPause(true);
            }
            if (!CbcApplication.getInstance().isNetworkConnected()) {
                showPlay(false);
            } else if (!service.isPlaying()) {
                showPlay(true);
            }
        }
        // The presenter is told the player is on top and resumed, sets analytics data, and
        // registers its receivers. onPause unregisters them.
        if (getPresenter() != null) {
            getPresenter().onTopFragmentOpen();
            getPresenter().onResume();
            getPresenter().setAnalyticsData();
            getPresenter().registerReceivers();
        }
        Bundle analyticsArguments = new Bundle();
        analyticsArguments.putString("key_state_name", "Player View Screen");
        analyticsArguments.putString("key_subsection_1", "fullscreen-player");
        OmnitureAnalyticsTracker.trackState(getActivity().getApplicationContext(), analyticsArguments);

        // Listens only for the geo broadcast. mMessageReceiver then disables skipping and removes
        // this fragment, and onPause unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GEO_CANADA_FALSE_DISABLE_STREAMING");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                intentFilter);

    }


    private void setStartEndText() {
        // The start label comes from the presenter's formatted position. The end label is the
        // track duration formatted by PlayerPresenter.formatDate.
        mSeekBarStartText.setText(getPresenter().getFormattedMediaCurrentPosition());
        mSeekBarEndText.setText(
                PlayerPresenter.formatDate(getCurrentTrackDuration())
        );
    }

    private String getCurrentTrackDuration() {
        // Returns "0" when the service has no current track, so callers that parse the result as
        // milliseconds get zero. The audio service itself must exist.
        return CbcApplication.getAudioService().getCurrentTrack() == null ?
                "0" :
                CbcApplication.getAudioService().getCurrentTrack().getDuration()
                ;
    }

    protected void createView(ViewGroup container) {
        LogUtils.LOGD(TAG, "createView -- called");
        // Presenter receivers are registered here as well as in onResume. Views are bound before
        // listeners are wired, because setupClicksAndListeners checks the bound fields.
        if (getPresenter() != null) {
            getPresenter().registerReceivers();
        }
        declareViews(container);
        setupClicksAndListeners();
    }

    private boolean isNonLive() {
        // True only when a current playlist exists and is not an AudioLivePlaylist. With no
        // playlist at all this returns false, so seek-bar drawables and the favourite label follow
        // the live branch.
        return CbcApplication.sPlaylistManager.getCurrentPlaylist() != null &&
                !(CbcApplication.sPlaylistManager.getCurrentPlaylist() instanceof AudioLivePlaylist)
                ;
    }


    protected void declareViews(ViewGroup container) {
        LogUtils.LOGD(TAG, "declareView ....");
        // Binds views only while the fragment is added, has an activity and has a root view.
        // Otherwise every field stays null, and the null-guarded callbacks do nothing.
        if (isAdded() && getActivity() != null && mRootView != null) {
            mMainContainer = (RelativeLayout) mRootView.findViewById(R.id.playerContainer);
            LogUtils.LOGD(TAG, "mMaincontainer layout file tag: "+ mMainContainer.getTag());
            mToolbar = (LinearLayout) mRootView.findViewById(R.id.app_bar_player);
            // Registered here and unregistered in onDestroyView and onDetach.
            if (getPresenter() != null && mToolbar != null) {
                getPresenter().registerToolbar(mToolbar);
            }
            mToolbarEqualizerBtn = (ImageButton) mToolbar.findViewById(R.id.equalizer);
            mToolbarEqualizerBtn.setVisibility(View.VISIBLE);
            mToolbarCloseBtn = (ImageButton) mToolbar.findViewById(R.id.closeButton);
            mToolbarCloseBtn.setImageResource(R.drawable.asset_header_close_44pt);

            mToolbarCloseBtn.setContentDescription(getString(R.string.description_close_player));
            mToolbarCloseBtn.setOnClickListener(mCloseListener);
            mToolbarCloseBtn.setVisibility(View.VISIBLE);

            mPlayerContentWrap = (LinearLayout) mRootView.findViewById(R.id.playerContentWrap);
            mGenreBorder=mRootView.findViewById(R.id.trackInfoBorder);

            mCoverArt = (RelativeLayout) mRootView.findViewById(R.id.coverArt);
            mCoverArtImage = (SimpleDraweeView) mRootView.findViewById(
                    R.id.coverArtImage
            );
            mCoverArtImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mTopBlockContainer = (LinearLayout) mRootView.findViewById(
                    R.id.topblock
            );
            mTrackInfoLayout = (LinearLayout) mRootView.findViewById(R.id.trackInfo);
            mTrackInfoContent = (RelativeLayout) mRootView.findViewById(R.id.trackInfoContent);

            mSeekbarWrapper = (RelativeLayout) mRootView.findViewById(R.id.seekBarWrapper);

            mSeekbar = (SeekBar) mRootView.findViewById(R.id.seekBar);

            mSeekBarStartText = (TextView) mRootView.findViewById(R.id.seekBarStartText);
            mSeekBarEndText = (TextView) mRootView.findViewById(R.id.seekBarEndText);

            mTopblockTitle = (TextView) mRootView.findViewById(R.id.topblockTitle);

            mPlayerBackgroundImage = (SimpleDraweeView) mRootView.findViewById(
                    R.id.player_background_image);
            // Alpha 128 of 255 draws the blurred background at about half opacity behind the
            // player content.
            mPlayerBackgroundImage.setImageAlpha(128);
            mPlayerBackgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mTrackTitle = (TextView) mRootView.findViewById(R.id.trackTitle);
            mArtistName = (TextView) mRootView.findViewById(R.id.artistName);
            mAlbumTitle = (TextView) mRootView.findViewById(R.id.albumTitle);
            mPlayPause = (ImageView) mRootView.findViewById(R.id.play_pause);
            mSkipNext = (ImageView) mRootView.findViewById(R.id.next);
            mSkipBack = (ImageView) mRootView.findViewById(R.id.prev);
            mSkipCountTv = (TextView) mRootView.findViewById(R.id.skipCounter);
            mFavouriteLabel=(TextView)mRootView.findViewById(R.id.favouriteLabel);
            mFavouriteValue=(TextView)mRootView.findViewById(R.id.favouriteIndicator);
            mFavouriteFrame=(RelativeLayout)mRootView.findViewById(R.id.favouriteRl);
            // Every freshly bound seek bar starts in the LOADING look until the presenter reports
            // another state.
            updateSeekbarState(PlayerPresenter.STATE.LOADING);
        }
    }

    @Override
    public void updateAlbumArt(final AbstractTrack currentTrack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the main looper. After the old images are released, the display
                    // width in pixels is passed to getScaledImage to choose the artwork URL. The
                    // same URI feeds two requests: plain for the cover art, blurred for the
                    // background.
                    destroyImages();
                    WindowManager wm =
                            (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    String url = currentTrack.getScaledImage(width);
                    Uri uri = Uri.parse(url);

                    LogUtils.LOGD(TAG, "updating albumart WEBRADIO new url " + url);

                    ImageRequest coverArtImgRequest = ImageRequestBuilder.newBuilderWithSource
                            (uri).build();
                    PipelineDraweeController newCoverArtImageController = (
                            PipelineDraweeController)
                            Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(coverArtImgRequest)
                                    .setOldController(mCoverArtImage.getController())
                                    .build();
                    mCoverArtImage.setController(newCoverArtImageController);
                    // Both BlurPostprocessor arguments are 25, and this blurred request goes only
                    // to the background image, never to the cover art.
                    BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), 25, 25);
                    ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(blurPostprocessor).build();
                    PipelineDraweeController controller = (PipelineDraweeController)
                            Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imgRequest).setOldController(mPlayerBackgroundImage.getController())
                                    .build();
                    mPlayerBackgroundImage.setController(controller);
                } catch (Exception e) {e.printStackTrace(); }
            }
        });
    }

    @Override
    public void updateErrorArtwork() {
        try {
            LogUtils.LOGD(TAG,"==== UpdateArtworkError ====");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A "res" URI whose path is the drawable id lets Fresco load the local error
                    // artwork. The try block covers only posting, so exceptions inside run are not
                    // caught here.
                    Uri uri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.asset_player_error_art))
                            .build();
                    mCoverArtImage.setImageURI(uri);
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void updateTopBlockInfo(final String title, final boolean active) {
        LogUtils.LOGD(TAG, "updateTopBlockInfo");
        // Does nothing at all when the title view is not bound. The title is parsed as HTML, so
        // markup in it is rendered, not shown as text.
        if (mTopblockTitle != null) {
            LogUtils.LOGD(TAG, "updateTopBlockInfo setting the text");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mTopblockTitle.setText(
                            Html.fromHtml(title)
                    );
                    // An inactive update leaves the current selection as it is. Clearing it is
                    // left to resetTopBlockInfo.
                    if (active) {
                        activateTopBlockTextView(active);
                    }
                }
            });
        }
    }

    @Override
    public void resetTopBlockInfo() {
        // Unlike most view updates here, this runs on the caller's thread and needs the title view
        // to be bound.
        mTopblockTitle.setSelected(false);
    }

    @Override
    public void updateGenreBorder(String genreId){
        // A null or empty id leaves both the stored colour and the border unchanged. Otherwise the
        // colour is kept so setFavouriteUi can tint the heart with it.
        if(genreId != null && !genreId.isEmpty()){
            mGenreColor = ColorUtils.getGenreColor(getContext().getApplicationContext(), genreId, false);
            mGenreBorder.setBackgroundColor(mGenreColor);
        }
    }


    @Override
    public void updateSeekbarState(final PlayerPresenter.STATE state) {
        LogUtils.LOGD(TAG, "updateSeekbarState state: " + state.name());
        Handler handler = new Handler(Looper.getMainLooper());
        // The context is chosen on the caller's thread: the activity when there is one, else the
        // root view's context.
        final Context context = (getActivity() == null) ? mRootView.getContext() : getActivity();
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            // BUFFERING and LOADING use the webradio loading drawable for non-live
                            // playlists and the plain loading drawable otherwise; BUFFERING also
                            // sets the thumb for non-live playlists. ERROR shows the error
                            // drawable and removes the thumb. PLAYING uses the play drawable for
                            // live and adds the thumb for non-live. Any other state shows webradio
                            // loading.
                            switch (state) {
                                case BUFFERING:
                                    if (isNonLive()) {
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_loading_webradio)
                                        );
                                        mSeekbar.setThumb(getThumb());
                                    } else {
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_loading)
                                        );
                                    }
                                    break;
                                case LOADING:
                                    if (isNonLive()) {
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_loading_webradio)
                                        );
                                    } else {
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_loading)
                                        );
                                    }
                                    break;
                                case ERROR:
                                    mSeekbar.setProgressDrawable(
                                            ContextCompat.getDrawable(context, R.drawable.seekbar_state_error)
                                    );
                                    mSeekbar.setThumb(null);
                                    break;
                                case PLAYING:
                                    if (!isNonLive()) {
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_play)
                                        );
                                    } else {
                                        mSeekbar.setThumb(getThumb());
                                        mSeekbar.setProgressDrawable(
                                                ContextCompat.getDrawable(context, R.drawable.seekbar_state_play_webradio)
                                        );
                                    }
                                    break;
                                default:
                                    if (isNonLive()) {
                                        mSeekbar.setThumb(getThumb());
                                    }
                                    mSeekbar.setProgressDrawable(
                                            ContextCompat.getDrawable(context, R.drawable.seekbar_state_loading_webradio)
                                    );
                                    break;
                            }
                            // The seek bar is made visible after every state, including ERROR.
                            mSeekbar.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    @Override
    public void updateSeekbarText(final String end) {
        // Starts a per-second loop. Each run refreshes the labels and progress, then calls this
        // method again with the same end, which posts a fresh runnable. The loop ends at the first
        // run whose conditions fail, and restarts only when this method is called again.
        mSessionTimer = new Runnable() {
            @Override
            public void run() {
                // Removes whatever runnable mSessionTimer holds at that moment, which may be a
                // newer one from a later call. Only this run then continues the chain, so
                // overlapping calls do not multiply the timers.
                mTimerHandler.removeCallbacks(mSessionTimer);
                mPlayerPresenter = getPresenter();
                String currentTrackDuration = PlayerPresenter.formatDate(getCurrentTrackDuration());
                // For non-live playlists the loop continues only while the formatted duration of
                // the current track still equals end. A change of track therefore stops the old
                // loop.
                if (!isNonLive() || currentTrackDuration.equals(end)) {
                    if (mPlayerPresenter != null){
                        String start = getPresenter().getFormattedMediaCurrentPosition();
                        PlaybackStateCompat sessionState = getPresenter().getPlaybackState();
                        int serviceState = CbcApplication.getAudioService().getCurrentPlaybackState();
                        if(start!=null && sessionState!=null) {
                            // It keeps going only while the fragment is added and either the media
                            // session or the service reports STATE_PLAYING. Pausing or stopping
                            // ends the chain.
                            if (
                                    WebRadioFragment.this.isAdded() &&
                                            (sessionState.getState() == PlaybackStateCompat.STATE_PLAYING || PlaybackStateCompat.STATE_PLAYING == serviceState)
                                    ) {

                                if (mSeekBarStartText != null && mSeekBarEndText != null) {
                                    String desc = getString(R.string.description_format_current_time);
                                    String formattedTime = CommonFunctions.getReadOutTime(start);
                                    mSeekBarStartText.setText(start);
                                    mSeekBarStartText.setContentDescription(String.format(desc, formattedTime));
                                    desc = getString(R.string.description_format_duration);
                                    formattedTime = CommonFunctions.getReadOutTime(end);
                                    mSeekBarEndText.setText(end);
                                    mSeekBarEndText.setContentDescription(String.format(desc, formattedTime));
                                    // end is parsed only when it looks like a time, so the "--:--"
                                    // and infinity placeholders never reach endInSeconds.
                                    if(endIsNumeric(end)) {
                                        int durationSeconds = endInSeconds(end);
                                        initProgressAnimation(durationSeconds);
                                    }
                                }
                                // Reposting from inside the run is what makes this repeat every
                                // second.
                                updateSeekbarText(end);
                            }
                        }
                    }
                }
            }
        };

        // The first refresh happens one second after the call, not at once.
        mTimerHandler.postDelayed(mSessionTimer, DateUtils.SECOND_IN_MILLIS);
    }

    private void initProgressAnimation(int durationSeconds) {
        // The maximum is the duration in seconds, and progress is the service position converted
        // from milliseconds. Example: a 215 s track at 61500 ms shows 61 of 215. The bar is
        // disabled, so the user cannot drag it.
        mSeekbar.setMax(durationSeconds);
        mSeekbar.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(CbcApplication
                .getAudioService().getMediaCurrentPosition()));
        mSeekbar.setEnabled(false);
    }

    private Drawable getThumb() {
        try {
            // Gravity 0 and half scaling on both axes. ScaleDrawable draws nothing at level 0, so
            // a non-zero level is required; at 5 of 10000 the thumb comes out at about half its
            // size. A NullPointerException is logged and null is returned, which callers pass to
            // setThumb as no thumb.
            final ScaleDrawable scaledThumb = new ScaleDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.asset_player_bar_thumb), 0, 0.5f, .5f);
            scaledThumb.setLevel(5);
            return scaledThumb;
        } catch (NullPointerException nullPointerException){LogUtils.LOGE(TAG,nullPointerException.getMessage());}
        return null;
    }

    private boolean endIsNumeric(String end) {
        // False for null, empty, the infinity string and the "--:--" placeholder. Any other string
        // is treated as parseable by endInSeconds.
        return !(end == null || end.isEmpty() || end.equals(getString(R.string.infinity)) || end.equals("--:--"));
    }


    private int endInSeconds(String end) {
        // Expects exactly "MM:SS": minutes at indexes 0–1 and seconds at 3–4. Example: "03:35"
        // gives 180 + 35 = 215. A shorter form such as "3:35" makes Integer.valueOf throw
        // NumberFormatException, and strings under five characters make substring throw.
        return (int)TimeUnit.MINUTES.toSeconds((Integer.valueOf(end.substring(0, 2))))
                +
                Integer.valueOf(end.substring(3, 5));
    }

    @Override
    public void updateTrackInfo(
            final AbstractPlaylist currentPlaylist,
            final AbstractTrack currentTrack
    ) {
        // Requires an attached activity and a non-null presenter. The top block is refreshed
        // before the track text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerPresenter.setTopBlockInfo();
                if (currentTrack != null && currentTrack instanceof CBCAudioTrack) {
                    CBCAudioTrack audioTrack = (CBCAudioTrack) currentTrack;
                    // When playback is paused the timer loop is not running, so the labels are
                    // filled in here once instead.
                    if(CbcApplication.sService.isPaused()||CbcApplication.sService.isPlaylistPaused()){
                        setStartEndText();
                    }
                    // Non-classical on-demand playlists show title, album and performers in their
                    // own views. Every other case, including classical on-demand and live
                    // playlists, puts composers in the title view, performers in the album view
                    // and the title in the artist view. Tracks that are not CBCAudioTrack leave
                    // the text unchanged.
                    String trackTitleText = "";
                    String albumTitleText = "";
                    String artistNameText = "";
                    //Non-classical on demand playlists show title, album and performers.
                    if (
                            currentPlaylist instanceof AudioOnDemandPlaylist &&
                                    !((AudioOnDemandPlaylist) currentPlaylist).isClassical()
                            ) {
                        trackTitleText = audioTrack.getTitle();
                        albumTitleText = audioTrack.getAlbumTitle();
                        artistNameText = audioTrack.getPerformers();
                    } else {
                        trackTitleText = audioTrack.getComposers();
                        albumTitleText = audioTrack.getPerformers();
                        artistNameText = audioTrack.getTitle();
                    }
                    LogUtils.LOGD(TAG, "Tracktitle " + trackTitleText);
                    mTrackTitle.setText(trackTitleText);
                    // Each view gets a spoken description built from a format string around the
                    // same text it displays.
                    mTrackTitle.setContentDescription(getString(R.string.description_track, trackTitleText));
                    mAlbumTitle.setText(albumTitleText);
                    mAlbumTitle.setContentDescription(getString(R.string.description_album, albumTitleText));
                    mArtistName.setText(artistNameText);
                    mArtistName.setContentDescription(getString(R.string.description_artist, artistNameText));
                }
            }
        });
    }

    @Override
    public void showLoadingMsg(AbstractPlaylist currentPlaylist) {
        // Runs on the caller's thread, and a null playlist is ignored. If the loading string were
        // "Loading" and the playlist "Jazz", the markup would be "<b>LOADING&nbsp;&nbsp;JAZZ </b>
        // ", shown in bold.
        if(currentPlaylist!=null) {
            String text = "<b>" + getString(R.string.loading).toUpperCase()
                    + "&nbsp;&nbsp;" + currentPlaylist.getName().toUpperCase() + " </b> ";
            this.mTopblockTitle.setText(Html.fromHtml(text));
        }
    }

    /**
     * On Detach, release the images, unregister from the presenter and clear the view references.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGD(TAG, "ondetach()");
        // The presenter reference is cleared only after the presenter calls below, so they still
        // reach it. Afterwards getPresenter returns null and every guarded call is skipped.
        unbindDrawables(mMainContainer);
        if (getPresenter() != null) {
            getPresenter().unregisterToolbar(mToolbar);
            getPresenter().onDestroy();
        }
        mRootView = null;
        mToolbar = null;
        mToolbarEqualizerBtn = null;
        mPlayerPresenter = null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single database helper is kept for the click listener, while isFavourite opens its own
        // helper on each call.
        final PlaylistDatabase playlistDb = new PlaylistDatabase(getActivity().getApplicationContext());
        LogUtils.LOGD(TAG,"onVieeCreated");

        setFavouriteUi();
        long animDuration=800;

        // A pulse of the heart's text size from 14 to 20 and back to 14 sp over 800 ms. It plays
        // only when a favourite is added.
        final ValueAnimator animator = ValueAnimator.ofFloat(14.0f, 20.0f, 14.0f);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                mFavouriteValue.setTextSize(value);
            }
        });

        mFavouriteFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state decides the action: a favourite is removed, otherwise it is
                // added. The label and the host are refreshed in both cases.
                if (isFavourite()){
                    playlistDb.removeFromFavourites(mPlId);
                }else{
                    animator.start();
                    Bundle args = getArguments();
                    Bundle favArgs = new Bundle();
                    // The stored entry copies the launch arguments but uses mPlId, so the
                    // favourite key matches the possibly swapped id used by isFavourite.
                    favArgs.putString("play_source_id", mPlId);
                    favArgs.putString("play_title", args.getString("play_title"));
                    favArgs.putString("play_source", args.getString("play_source"));
                    favArgs.putString("play_type", args.getString("play_type"));
                    favArgs.putString("play_genre", args.getString("play_genre"));
                    favArgs.putString("play_genre_id", args.getString("play_genre_id"));
                    playlistDb.addToFavourites(favArgs);
                }
                setFavouriteUi();
                mFavChangeListener.onFavouriteChange();
            }
        });
    }

    private boolean isFavourite(){
        // Each check creates a new PlaylistDatabase and looks up mPlId, so the result always
        // reflects the latest add or remove.
        LogUtils.LOGD(TAG,"isFav checking for mPlId " + mPlId);
        return new PlaylistDatabase(getActivity()).isFavourite(mPlId);
    }

    public void setFavouriteUi() {
        // Does nothing unless the fragment is added. The icon font is loaded from assets on every
        // call. The label wording depends on whether the playlist is live or not.
        if(isAdded()) {
            // A colour of zero means the genre colour was never resolved, so it is looked up from
            // the "play_genre_id" argument.
            if (mGenreColor==0){
                updateGenreBorder(this.getArguments().getString("play_genre_id"));
            }
            String fontPath = "fonts/cbc-music.ttf";
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            mFavouriteValue.setTypeface(tf);
            String notFavLabel = (isNonLive()) ? "ADD PLAYLIST TO FAVOURITES" : "ADD ON AIR TO FAVOURITES";
            String favLabel = "FAVOURITE";
            String valueIsFav = getContext().getString(R.string.heart_filled);
            String valueNotFav = getContext().getString(R.string.heart_unfilled);
            if (isFavourite()) {
                updateGenreBorder(this.getArguments().getString("play_genre_id"));
                mFavouriteLabel.setText(favLabel);
                mFavouriteValue.setText(valueIsFav);
                // The filled heart takes the genre colour only once one is known. An unfilled
                // heart is always reset to white.
                if (mGenreColor!=0){
                    mFavouriteValue.setTextColor(mGenreColor);
                }
            }else{
                mFavouriteLabel.setText(notFavLabel);
                mFavouriteValue.setText(valueNotFav);
                mFavouriteValue.setTextColor(Color.WHITE);
            }
        }
    }

    private void updateFavBtn() {
        if(isAdded()) {
            if (mGenreColor==0){
                updateGenreBorder(this.getArguments().getString("play_genre_id"));
            }
            String fontPath = "fonts/cbc-music.ttf";
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            mFavouriteValue.setTypeface(tf);
            String notFavLabel = (isNonLive()) ? "ADD PLAYLIST TO FAVOURITES" : "ADD ON AIR TO FAVOURITES";
            String favLabel = "FAVOURITE";
            String valueIsFav = getContext().getString(R.string.heart_filled);
            String valueNotFav = getContext().getString(R.string.heart_unfilled);
            if (!isFavourite()) {
                updateGenreBorder(this.getArguments().getString("play_genre_id"));
                mFavouriteLabel.setText(favLabel);
                mFavouriteValue.setText(valueIsFav);
                if (mGenreColor!=0){
                    mFavouriteValue.setTextColor(mGenreColor);
                }
            }else{
                mFavouriteLabel.setText(notFavLabel);
                mFavouriteValue.setText(valueNotFav);
                mFavouriteValue.setTextColor(Color.WHITE);
            }
        }
    }


    @Override
    public void setupClicksAndListeners() {
        // Posted, so it runs after the current main-thread work and after declareViews has bound
        // the button. It then asks the presenter to check skipping.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayPause != null) {
                    mPlayPause.setOnClickListener(mPausePlayListener);
                }
                if (getPresenter() != null) {
                    getPresenter().checkSkip();
                }
            }
        });
    }


    @Override
    public void disableSkip() {
        LogUtils.LOGD(TAG, "disabling button");
        // The "disable_skip" command is recorded on skipObservable before the buttons change.
        skipObservable.setCommand("disable_skip");
        Handler handler = new Handler(Looper.getMainLooper());
        // Each of the two calls posts again, so the buttons actually change one main-loop turn
        // after this runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Disabling Skip");
                disableSkipBack();
                disableSkipNext();
            }
        });
    }

    @Override
    public void disableSkipNext() {
        LogUtils.LOGD(TAG, "disableSkipNext");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is removed as well as the button disabled, so a tap cannot reach
                // the presenter. The disabled icon shows the state.
                if (mSkipNext != null) {
                    mSkipNext.setOnClickListener(null);
                    mSkipNext.setImageResource(R.drawable.asset_player_next_disabled_44pt);
                    mSkipNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void disableSkipBack() {
        LogUtils.LOGD(TAG, "disableSkipBack");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Mirrors disableSkipNext for the back button. The null check covers calls made
                // before the views are bound.
                if (mSkipBack != null) {
                    mSkipBack.setOnClickListener(null);
                    mSkipBack.setImageResource(R.drawable.asset_player_previous_disabled_44pt);
                    mSkipBack.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void enableSkip() {
        LogUtils.LOGD(TAG, "enabling button");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // Enables next before back. Each call posts its own update.
            @Override
            public void run() {
                enableSkipNext();
                enableSkipBack();
            }
        });
    }

    @Override
    public void enableSkipNext() {
        // The "enable_skip" command is recorded on skipObservable here, and the enable step for
        // the back button records nothing.
        skipObservable.setCommand("enable_skip");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSkipNext != null) {
                    mSkipNext.setImageResource(R.drawable.asset_player_next_44pt);
                    mSkipNext.setOnClickListener(mNextListener);
                    mSkipNext.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void disableSkipBackEnableSkipNext() {
        // Enables next and disables back in one posted runnable, recording "enable_skip" like
        // enableSkipNext.
        skipObservable.setCommand("enable_skip");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSkipNext != null) {
                    mSkipNext.setImageResource(R.drawable.asset_player_next_44pt);
                    mSkipBack.setOnClickListener(null);
                    mSkipBack.setImageResource(R.drawable.asset_player_previous_disabled_44pt);
                    mSkipNext.setOnClickListener(mNextListener);
                    mSkipBack.setEnabled(false);
                mSkipNext.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void enableSkipBack() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Restores the normal icon and the previous listener together, so the button is
                // never enabled without a handler.
                if (mSkipBack != null) {
                    mSkipBack.setImageResource(R.drawable.asset_player_previous_44pt);
                    mSkipBack.setOnClickListener(mPreviousListener);
                    mSkipBack.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void showPause(final boolean active) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded()) {
                    // The pause icon is shown enabled whenever the service is playing or casting.
                    // When it is doing neither, this falls back to showPlay with the current
                    // network state.
                    if (CbcApplication.getAudioService().isPlaying() || CbcApplication.getAudioService().isCasting()) {
                        if (!active && !CbcApplication.getAudioService().isPlaying() && !CbcApplication.getAudioService().isCasting()) {
                            mPlayPause.setEnabled(false);
                            mPlayPause.setImageResource(PAUSE_DISABLED_DRAWABLE);
                        } else {
                            mPlayPause.setEnabled(true);
                            mPlayPause.setImageResource(PAUSE_DRAWABLE);
                        }
                    } else {
                        boolean networkIsAvailable = CbcApplication.getInstance()
                                .isNetworkConnected();
                        showPlay(networkIsAvailable);
                    }
                    // The pause description is set even in the fallback case. showPlay's later
                    // posted runnable then replaces it with the play description.
                    mPlayPause.setContentDescription(getString(PAUSE_CONTENT_DESCRIPTION));
                }
            }
        });
    }

    @Override
    public void showPlay(final boolean active) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // Active and idle gives an enabled play icon. Otherwise being offline gives a
                    // disabled play icon. When active is false while online, or playback is
                    // running, the image is left as it is and only the description changes.
                    if (active && !CbcApplication.getAudioService().isPlaying() && !CbcApplication.getAudioService().isCasting()) {
                        mPlayPause.setEnabled(true);
                        mPlayPause.setImageResource(R.drawable.asset_player_play_44pt);
                    } else if (!CbcApplication.getInstance().isNetworkConnected()) {
                        mPlayPause.setEnabled(false);
                        mPlayPause.setImageResource(R.drawable.asset_player_play_disabled_44pt);
                    }
                    mPlayPause.setContentDescription(getString(R.string.description_play));
                }
            }
        });
    }

    @Override
    public PlayerContract.Presenter getPresenter() {
        // Null until instantiatePresenter finds an audio service, and null again after onDetach.
        return mPlayerPresenter;
    }

    @Override
    public void setPresenter(PlayerContract.Presenter presenter) {
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        CbcApplication application = CbcApplication.getInstance();
        Bundle bundle = getArguments();

        DjModuleHelper djModuleHelper = new DjModuleHelper(
                application.getApplicationContext()
        );
        // Without an audio service no presenter is built, and the fragment runs with every
        // presenter call skipped.
        if (CbcApplication.getAudioService() != null) {
            PlayerPresenter playerPresenter = new PlayerPresenter(
                    this,
                    application,
                    mainPresenter,
                    CbcApplication.sPlaylistManager,
                    CbcApplication.getAudioService(),
                    djModuleHelper
            );
            // Missing keys read as false, so skipping and first playback are off unless the launch
            // bundle sets them.
            boolean allowSkip = bundle.getBoolean("allow_skipping");
            playerPresenter.setAllowSkipping(allowSkip);
            boolean firstPlayback = bundle.getBoolean("first_playback");
            playerPresenter.setFirstPlayback(firstPlayback);
            mPlayerPresenter = playerPresenter;
        }
    }


    /**
     * Registered in onResume and unregistered in onPause. It reacts only to the geo action,
     * compared case-insensitively.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD(TAG, "broadcast received!");
            if(intent!=null){
                LogUtils.LOGD(TAG, "intent not null");
            if(intent.getAction()!=null) {
                LogUtils.LOGD(TAG, "action not null...: " + intent.getAction());
                    if (intent.getAction().equalsIgnoreCase("GEO_CANADA_FALSE_DISABLE_STREAMING")) {
                    disableSkip();
                    // Skipping is disabled first, then this fragment is removed through the
                    // activity's fragment manager, which runs the detach cleanup.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(WebRadioFragment.this).commit();
                        }

                    }
                }
            }
        };


}
