/*
 * Builds the home lineup screen: a hero ViewPager with swipe-dot indicators on top and a vertical
 * stack of horizontally scrolling lineup rows below it, all inside one ScrollView. A
 * LineupPresenter created in onAttach drives the screen: onActivityCreated asks it to load
 * lineups, and it calls back through setAdapters, updateLineupGroups, updateLineupGroupData and
 * the two swap...Cursor methods to fill the views. Row adapters live in mAdapters at the same
 * index as their row view in mLineupGroups, so rows must be built before their data or titles
 * arrive. Scrolling of the ScrollView is forwarded to the presenter to move the toolbar, and
 * favourite changes and onResume rebind the adapters.
 */
package ca.cyletra.android.ui.content.lineup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.OmnitureAnalyticsTracker;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.helper.NeuroHelper;
import ca.cyletra.android.tasks.FetchLineupIdsTask;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.content.hero.HeroFragment;
import ca.cyletra.android.ui.content.hero.HeroPagerAdapter;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import com.adobe.mobile.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;
import static ca.cyletra.android.utils.LogUtils.LOGI;

/**
 * LineupFragment is responsible for the display and handles the lineup block and the hero banner.
 */
public class LineupFragment extends Fragment implements LineupContract.View,
        WebRadioFragment.FavouriteChangeListener {

    private static final String TAG = LogUtils.formatLogTag(LineupFragment.class);
    /**
     * Built in instantiatePresenter during onAttach and stays null when the host context is not a
     * MainContract.View; onActivityCreated and onCreateView check for null before using it.
     */
    private LineupContract.Presenter mLineupPresenter;
    private HeroPagerAdapter mHeroPagerAdapter;
    /**
     * One cursor adapter per lineup entry. setAdapters allocates the array and updateLineupGroups
     * fills it, so slot i serves the i-th row view in mLineupGroups.
     */
    private LineupCursorAdapter[] mAdapters;
    private ViewPager mViewPager;
    private ViewGroup mSwipeDotGroup;
    private ViewGroup mLineupGroups;
    /**
     * Pushed by the presenter through updateLoadingState and read only in onActivityCreated, where
     * it skips a second loadLineups call while a load is already running.
     */
    private boolean mIsLoading;
    private View mFrame;
    private LinearLayout mToolbar;
    private ImageButton mToolbarEqualizerBtn;
    private ImageButton mToolbarInfoBtn;
    private ImageButton mToolbarFavsButton;
    private ScrollView mScrollView;

    /**
     * Passes the ScrollView's current offsets and the toolbar to the presenter on every scroll, so
     * the presenter can reposition the toolbar. It is registered in updateLineupGroups and removed
     * in onDestroyView and onDetach.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int scrollX = mScrollView.getScrollX();
            int scrollY = mScrollView.getScrollY();
            mLineupPresenter.onScroll(scrollX, scrollY, mToolbar);
        }
    };

    /**
     * Holds only the row built last by updateLineupGroups, because each loop pass overwrites it.
     */
    private LineupRecyclerView recyclerView;

    public LineupFragment() {
    }

    /**
     * Creates the fragment without an arguments bundle; all setup happens through the lifecycle
     * and the presenter.
     */
    public static LineupFragment newInstance() {

        LOGD(TAG, "new instance");
        return new LineupFragment();
    }

    @Override
    public void onFavouriteChange () {
        LOGD(TAG, "onFavouriteChange");
        if (mHeroPagerAdapter != null) {
            mHeroPagerAdapter.notifyDataSetChanged();
        }
        if (mAdapters != null) {
            for (LineupCursorAdapter adapter : mAdapters) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    public void refreshLineups() {
        Log.d(TAG,"Refreshing Lineups - Corwin");
        // The hero pages are fragments in the child fragment manager, because HeroPagerAdapter is
        // built with getChildFragmentManager(). Each HeroFragment among them is refreshed, other
        // child fragments are skipped, and then every row adapter is rebound. Called from
        // onResume.
        FragmentManager mngr = getChildFragmentManager();
        if(mngr != null){
            List<Fragment> fragments = mngr.getFragments();
            if(fragments != null){
                for(Fragment fragment : fragments){
                    if(fragment != null){
                        Log.d(TAG,"Refreshing Hero Fragment - Corwin");
                        if(fragment instanceof HeroFragment){
                            ((HeroFragment)fragment).refreshHeroFragment();
                        }
                    }
                }
            }
        }
        if (mAdapters != null) {
            for (LineupCursorAdapter adapter : mAdapters) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*
     * ==========================================================================
     * ======= (LineupContract.View) ============================================
     *
     */

    @Override
    public void setAdapters(List<FetchLineupIdsTask.LineupId> lineupConfig, MainContract.Presenter mainPresenter) {
        LOGD(TAG, "setAdapters() called. - Corwin");
        LOGD(TAG, "setAdapters");
        // Allocates one empty adapter slot per lineup entry, to be filled by updateLineupGroups.
        // It then creates the hero adapter with a null cursor, which swapHeroAdapterCursor
        // replaces later. The pager height comes from the swipe dot group, whose height is 0 until
        // that view has been laid out.
        mAdapters = new LineupCursorAdapter[lineupConfig.size()];
        //init and set adapter on HeroPagerAdapter & ViewPager
        mHeroPagerAdapter = new HeroPagerAdapter(getActivity(), getChildFragmentManager(), null);
        if (mHeroPagerAdapter != null) {
            //hero available, setup hero pager
            mHeroPagerAdapter.setPagerHeight(mSwipeDotGroup.getHeight());
            mViewPager.setAdapter(mHeroPagerAdapter);

        }

    }

    @Override
    public void updateLineupGroups(List<FetchLineupIdsTask.LineupId> lineupConfig) {
        Log.d(TAG, "updateLineupGroups() called. - Corwin");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // One decoration is shared by every row: the first card gets margins 0, lineupCardMargin,
        // 0, lineupMargin and the last card gets none.
        LineupCardDecoration defaultCardDecoration = new LineupCardDecoration();
        int lineupMargin = getResources().getDimensionPixelSize(R.dimen.lineup_margin);
        int lineupCardMargin = getResources().getDimensionPixelSize(R.dimen.lineup_card_margin);
        defaultCardDecoration.setFirstItemMargins(0,lineupCardMargin,0,lineupMargin);
        defaultCardDecoration.setLastItemMargins(0,0,0,0);

        for (int i = 0; i < lineupConfig.size(); i++) {
            // Inflated with attachToRoot false so the parent only supplies layout params; the row
            // is attached explicitly by addView at the end of the iteration.
            final View lineupGroup = inflater.inflate(R.layout.lineup_group, mLineupGroups, false);
            // LineupRecyclerView component instantiated
            recyclerView = (LineupRecyclerView) lineupGroup.findViewById(R.id.recyclerView);
            recyclerView.addItemDecoration(defaultCardDecoration);
            // Each row scrolls horizontally on its own while the outer ScrollView handles vertical
            // scrolling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is keyed by the entry's genre context and stored at index i, so later
            // calls such as swapLineupAdapterCursor(i, ...) and updateLineupGroupData(i, ...)
            // reach this row.
            LineupCursorAdapter adapter = new LineupCursorAdapter(getActivity(), lineupConfig.get(i).getGenreContext());
            mAdapters[i] = adapter;
            // The presenter serves as the item click listener and as the row's listener, and
            // setLineupId tells the row which config entry it shows.
            adapter.setOnLineupItemClickListener(mLineupPresenter);
            recyclerView.setAdapter(adapter);
            recyclerView.setListener(mLineupPresenter);
            recyclerView.setLineupId(lineupConfig.get(i));
            recyclerView.addOnLineupScrollListener();

            mLineupGroups.addView(lineupGroup);
        }
        //Add OnScrollChangedListener to move the toolbar
        final ViewTreeObserver treeObserver = mScrollView.getViewTreeObserver();
        // The scroll listener is added once however often updateLineupGroups runs, and is removed
        // in onDestroyView, while the view is still attached.
        treeObserver.removeOnScrollChangedListener(mOnScrollChangedListener);
        treeObserver.addOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    public void updateLineupGroupData(int index, String title) {
        // The index is a child position in mLineupGroups, so it matches lineupConfig order only
        // because updateLineupGroups appends the rows in that order.
        View v = mLineupGroups.getChildAt(index);
        // Alternating background colours come from getLineupBgColor.
        v.setBackgroundColor(getLineupBgColor(index));
        TextView titleTv = (TextView) v.findViewById(R.id.tvTitle);
        titleTv.setText(title);

        // Only the left padding is set, using CbcApplication.getWidthFromPercentage(0.05); the
        // other sides become 0.
        titleTv.setPadding(CbcApplication.getWidthFromPercentage(0.05), 0, 0, 0);
    }

    @Override
    public void swapLineupAdapterCursor(int index, Cursor data) {
        // If setAdapters has not run, the array is sized from the cursor's row count instead of
        // the lineup config.
        if (mAdapters == null) {
            mAdapters = new LineupCursorAdapter[data.getCount()];
        }
        // Replaces the data of the row at this index; the index has to be inside the array built
        // earlier.
        mAdapters[index].swapCursor(data);
    }

    @Override
    public void swapHeroAdapterCursor(Cursor data) {
        //if cursor is not null, setup swipe dots
        mHeroPagerAdapter.swapCursor(data);
        // Dots are rebuilt only for a non-null cursor; a null cursor still reaches the hero
        // adapter but leaves the existing dots in place.
        if (data != null) {
            setupSwipeDots(data.getCount());
        }
    }

    @Override
    public void updateLoadingState(boolean isLoading) {
        mIsLoading = isLoading;
    }

    /*
     * ==========================================================================
     * ======= (Fragment) =======================================================
     *
     */

    @Override
    public void onAttach(Context context) {
        // Attaching happens before onCreateView, so the presenter built here already exists when
        // onCreateView registers the toolbar with it.
        super.onAttach(context);
        // check if the context parent implements MainContract.View
        if (context instanceof MainContract.View) {
            MainContract.View mainView = (MainContract.View) context;
            // snag the shared MainPresenter from context
            instantiatePresenter(mainView.getPresenter());
        } else {
            LOGE(TAG, "MainActivity doesn't implement MainContract.View");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + " onCreate() Called. - Corwin");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so all views exist before the presenter loads data and calls
        // back into this fragment. setupLiveLogic runs even when a load is already under way.
        LOGD(TAG, "onActivityCreated....");
        // prompts the LineupPresenter
        if (mLineupPresenter != null) {
            // mIsLoading is set through updateLoadingState and reset to false whenever a new
            // presenter is built in onAttach, so a freshly attached fragment always loads.
            if (!mIsLoading){
                mLineupPresenter.loadLineups();
            }
            mLineupPresenter.setupLiveLogic();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOGD(TAG, "onCreateView....");

        // The root view is kept in mFrame because the touch listener and the hero height logic use
        // it later.
        View view = inflater.inflate(R.layout.fragment_lineup, container, false);
        mFrame = view;
        mFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LOGD(TAG, "onTouch launched");
                // Returns true for two or more pointers, so multi-finger gestures on the root are
                // consumed, while a single finger returns false and passes through.
                return motionEvent.getPointerCount() > 1;
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps the dot indicator in step with the page the user swipes to.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
			public void onPageSelected(int position) {
                setSelectedSwipeDot(position);
            }
        });
        mSwipeDotGroup = (ViewGroup) view.findViewById(R.id.swipeDotLayout);
        mLineupGroups = (ViewGroup) view.findViewById(R.id.lineupGroups);

        // When the view is recreated and the fragment instance already holds a hero adapter, the
        // adapter is attached to the new ViewPager here. On first creation it is null and
        // setAdapters attaches it instead.
        if (mHeroPagerAdapter != null) {
            //hero available, setup hero pager
            mHeroPagerAdapter.setPagerHeight(mSwipeDotGroup.getHeight());
            mViewPager.setAdapter(mHeroPagerAdapter);
        }

        // Register the main toolbar view
        mToolbar = (LinearLayout) view.findViewById(R.id.app_bar_main);
        // Paired with unregisterToolbar in onDestroyView.
        if (mLineupPresenter != null) {
            mLineupPresenter.registerToolbar(mToolbar);
        }

        // get the main toolbar equalizer button
        mToolbarEqualizerBtn = (ImageButton) mToolbar.findViewById(R.id.equalizer);
        mToolbarEqualizerBtn.setVisibility(View.VISIBLE);

        //get the toolbar info button and set its content image
        mToolbarInfoBtn = (ImageButton) mToolbar.findViewById(R.id.userButton);
        mToolbarInfoBtn.setImageResource(R.drawable.asset_header_profile);
        mToolbarInfoBtn.setContentDescription(getString(R.string.description_open_menu));
        mToolbarInfoBtn.setVisibility(View.VISIBLE);

        // set the listener on equalizer button
       mToolbarEqualizerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                 // only show player view when streaming is allowed or in live
                if (! CbcApplication.getSharedPreferences().getBoolean("GEO_CANADA_FALSE_DISABLE_STREAMING", false) ||
                    CbcApplication.getAudioService().isLive())
                 {
                    // Reached when the stored disable-streaming flag is false (its default when
                    // unset) or the audio service reports live. With the flag true and no live
                    // stream, the tap does nothing.
                    mLineupPresenter.onEqualizerTapped();
                }
            }
        });

        // set the listener on info button
        mToolbarInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOGD(TAG,"taping on info button");
                // Opens the menu through the presenter; the button's image and content description
                // were set just above.
                mLineupPresenter.onMenuTapped();
            }
        });

        // call to handle the height of hero container when the whole layout is ready
        ViewTreeObserver observer = mFrame.getViewTreeObserver();
        // A one-shot layout listener: after the first layout mFrame has its real height,
        // setHeroContainerHeight sizes the hero from it, and the listener removes itself so later
        // layout passes, including the one its own setLayoutParams causes, do not run it again.
        // The removal method was renamed in JELLY_BEAN, hence the version branch.
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setHeroContainerHeight();
                        // A fresh observer is fetched because the one captured at registration may
                        // no longer be alive.
                        ViewTreeObserver observer = mFrame.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeOnGlobalLayoutListener(this);
                        } else {
                            observer.removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );
        mScrollView = (ScrollView) view.findViewById(R.id.contentScrollView);
        // Each new view starts scrolled to the top.
        mScrollView.smoothScrollTo(0,0);

        return view;
    }

    public LinearLayout getToolbar() {
        return mToolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        LOGD(TAG, "onResume called");
        // Live polling starts only when a live event is in progress, while onPause stops it every
        // time.
        if(CbcApplication.getInstance().isOnGoingLiveEventPresent()){
            LOGD(TAG, "onResume  --- LIVE EVENT starting polling thread");
            mLineupPresenter.triggerLiveLogic();
        } else {
            LOGD(TAG, "onResume --- no LIVE EVENT detected");
        }

        // update the hero fragment data
        refreshLineups();

        // Track page onResume
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        // The content area value is "music:" followed by the home section name, for example
        // "music:" plus whatever analytics_section_home holds.
        String contextContentArea = "music:" + getString(R.string.analytics_section_home);
        contextData.put(getString(R.string.key_analytics_appname), getString(R.string.analytics_app_name));
        contextData.put(getString(R.string.key_analytics_osversion), Build.VERSION.RELEASE);
        contextData.put(getString(R.string.key_analytics_os), getString(R.string.analytics_os));
        contextData.put(getString(R.string.key_analytics_appversion), "2.5.2.55");
        contextData.put(getString(R.string.key_analytics_webornative), getString(R.string.analytics_webornative));
        contextData.put(getString(R.string.key_analytics_contentarea), contextContentArea);

        // Track page
        Config.collectLifecycleData(getActivity(), contextData);

        // Fixed state name and subsection keys identify this screen to the analytics tracker on
        // each resume.
        Bundle stateNameExtraData = new Bundle();
        stateNameExtraData.putString("key_state_name", "Home Screen");
        stateNameExtraData.putString("key_subsection_1", "lineup-view");
        OmnitureAnalyticsTracker.trackState(getActivity().getApplicationContext(), stateNameExtraData);
    }

    private int getLineupBgColor(int index) {
        int colorRes;
        // Even rows are dark and odd rows light: rows 0, 1, 2 get dark, light, dark.
        if ((index % 2) == 0) {
            colorRes = R.color.bgDark;
        } else {
            colorRes = R.color.bgLight;
        }
        return ContextCompat.getColor(getActivity().getApplicationContext(), colorRes);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOGD(TAG,"PAUSING FRAGMENT");
        // lifecycle tracking teminated
        Config.pauseCollectingLifecycleData();
        // Called on every pause, whether or not triggerLiveLogic ran in onResume.
        mLineupPresenter.stopLiveLogic();

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a fragment that was attached but never created its view.
        if(mScrollView != null){
            ViewTreeObserver obs = mScrollView.getViewTreeObserver();
            //esto desregista el Listener cuando se pierde visibilidad de esta vista / fragmento
            obs.removeOnScrollChangedListener(mOnScrollChangedListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOGD(TAG, "onDestroyView FRAGMENT");
        //Unregister the main toolbar listeners
        mLineupPresenter.unregisterToolbar(mToolbar);
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        // trigger presenter to do things
        mLineupPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGD(TAG, "onDestroy FRAGMENT");
    }

    /*
     * ==========================================================================
     * ======= (BasePresenter) ==================================================
     *
     */

    @Override
    public LineupContract.Presenter getPresenter() {
        return mLineupPresenter;
    }

    @Override
    public void setPresenter(LineupContract.Presenter presenter) {
        // do nothing, instead snag MainPresenter in onAttach as presenter
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        // Builds the presenter from this view, a NeuroHelper on the application context, the
        // application, the shared main presenter and this fragment's LoaderManager, then gives it
        // the raw lineup resource and the lineup projection. Only after that is it stored in
        // mLineupPresenter and mIsLoading reset.
        LOGD(TAG, "instantiatePresenter");
        LOGD(TAG, "instantiatePresenter .isUserInCanada() " + CbcApplication.getInstance().isUserInCanada());
        CbcApplication application = CbcApplication.getInstance();
        NeuroHelper neuroHelper = new NeuroHelper(application.getApplicationContext());

        LineupPresenter presenter = new LineupPresenter(
                this,
                neuroHelper,
                application,
                mainPresenter,
                getLoaderManager());


        //also pass list of lineups (input-stream)
        InputStream lineupInput;
        lineupInput = getResources().openRawResource(R.raw.lineups);
        // With geofencing enabled and the user outside Canada, the default stream opened just above
        // is closed and the international lineup stream replaces it.
        if (getResources().getBoolean(R.bool.GEOFENCING_ENABLED) && !CbcApplication.getInstance().isUserInCanada()) {
            // The default lineup stream was never read, so a failure while closing it is ignored.
            LOGD(TAG, "the user is not in Canada so load another lineup ...");
            try {
                lineupInput.close();
            } catch (IOException e) {
                // nothing was read from it
            }
            lineupInput = getResources().openRawResource(R.raw.lineups_int);

        }
        presenter.setLineupInput(lineupInput);
        // The projection comes from the data-layer LineupContract, which is a different type from
        // the UI LineupContract implemented here, hence the full name.
        presenter.setLineupProj(ca.cyletra.android.data.contract.LineupContract.Lineup.PROJ);

        mIsLoading = false;
        mLineupPresenter = presenter;
    }

    /**
     * Defines the height of the hero banner, the value is the height of the whole frame.
     */
    private void setHeroContainerHeight() {

        // The layout callback can fire when the fragment is no longer added, and getResources on a
        // detached fragment throws, so the guard skips the whole step.
        if ((mFrame != null) && (isAdded())) {

            int height = mFrame.getHeight();
            LOGI(TAG, "frame height=" + height);
            View heroContainer = mFrame.findViewById(R.id.containerHero);
            final View arrowDown = mFrame.findViewById(R.id.arrowDown);

            // With geofencing on and the user outside Canada the arrow is hidden, though it still
            // gets its click listener and animation below.
            if (getResources().getBoolean(R.bool.GEOFENCING_ENABLED) && !CbcApplication.getInstance().isUserInCanada()) {
                arrowDown.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heroContainer.getLayoutParams();
            // The hero container is made as tall as the whole frame, so on first display the hero
            // fills the screen and the lineup rows start below it.
            params.height = height;
            heroContainer.setLayoutParams(params);
            LOGI(TAG, "heroContainer height=" + heroContainer.getHeight());
            arrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls to three quarters of the hero height, dividing first: a 1602 px hero
                    // gives 1602 / 4 = 400, then 400 * 3 = 1200.
                    scrollDown(heroContainer.getHeight() / 4 * 3);
                }
            });

            // The arrow shows the animation Helper.animateImage builds from asset_arrow_animation.
            AnimationDrawable animation = Helper.animateImage(getContext(), R.drawable.asset_arrow_animation);
            ((ImageView) arrowDown).setImageDrawable(animation);

        }
    }

    private void scrollDown(int height) {
        mScrollView.smoothScrollTo(0, height);
    }

    private void setupSwipeDots(int count) {
        // Rebuilds the indicator from scratch, one dot per hero item, then marks the pager's
        // current page; a count of 0 leaves the group empty.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mSwipeDotGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
            mSwipeDotGroup.addView(inflater.inflate(R.layout.item_swipe_dot, mSwipeDotGroup, false));
        }
        setSelectedSwipeDot(mViewPager.getCurrentItem());
    }

    private void setSelectedSwipeDot(int position) {
        // Each dot holds a swipe_dot_on child. INVISIBLE keeps its space, so the row of dots does
        // not shift, and a position outside the range turns every dot off.
        int count = mSwipeDotGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            mSwipeDotGroup.getChildAt(i).findViewById(R.id.swipe_dot_on)
                    .setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
