/*
 * Slides a set of registered header views out of and back into view as a list scrolls, and stops
 * the refresh indicator on registered swipe-refresh layouts. A listener from
 * enableActionBarAutoHide turns each change in the first visible item into a synthetic position
 * and step. onMainContentScrolled folds the step into a running signal and decides visibility,
 * autoShowOrHideActionBar drops repeated requests, and onActionBarAutoShowOrHide animates each
 * view. toggleShowHideAppBar flips the bar by hand and pauses scroll handling until the first
 * visible item changes, so the listener cannot undo the toggle at once.
 */
package ca.cyletra.android.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements Serializable {

    private static final String TAG = "BaseActivity";
    private static final int HEADER_HIDE_ANIM_DURATION = 300;
    private int mPromoBarHeight = 0;

    private ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    private ArrayList<SwipeRefreshLayout> mSwipeRefreshViews = new ArrayList<>();

    private boolean mActionBarAutoHideEnabled = false;
    private int mActionBarAutoHideSensitivity = 0;
    private int mActionBarAutoHideMinY = 0;

    /**
     * Running sum of clamped scroll steps. Its sign gives the current scroll direction, and it
     * restarts whenever the direction flips.
     */
    private int mActionBarAutoHideSignal = 0;

    private boolean mActionBarShown = true;
    /**
     * While false, the bar is forced hidden without animation until a position beyond the
     * sensitivity is reported; with the listeners here, that happens once the first visible index
     * passes 1.
     */
    private boolean mShowAppBarInitially = true;
    /**
     * Set by resetActionBarAutoHideSignal; while true, the scroll listeners skip
     * onMainContentScrolled until the first visible item changes.
     */
    private boolean mResetScrollDirection = false;
    /**
     * True only while the first visible item index is above 1; it gates the manual toggle.
     */
    private boolean mIsToggleable = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The contains check keeps each view in the list once, so a change animates it only one time.
     */
    protected void registerHideableHeaderView(View hideableHeaderView) {
        if (!mHideableHeaderViews.contains(hideableHeaderView)) {
            mHideableHeaderViews.add(hideableHeaderView);
        }
    }

    protected void deregisterHideableHeaderView(View hideableHeaderView) {
        if (mHideableHeaderViews.contains(hideableHeaderView)) {
            mHideableHeaderViews.remove(hideableHeaderView);
        }
    }

    /**
     * Reads both thresholds in pixels. Until this runs both are 0, so each enableActionBarAutoHide
     * variant calls it before any scroll arrives.
     */
    private void initActionBarAutoHide() {
        LogUtils.LOGI(TAG, "initActionBarAutoHide()");
        mActionBarAutoHideEnabled = true;
        mActionBarAutoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
        mActionBarAutoHideSensitivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);
    }

    private void onMainContentScrolled(int currentY, int deltaY) {
        boolean showAppBar = true;
        boolean animate = true;
        if(!mShowAppBarInitially && currentY > mActionBarAutoHideSensitivity) {
            mShowAppBarInitially = true;
        }

        // Clamp the deltaY so a huge scroll does not take 100s of scroll down to retreive the bar.
        deltaY = (deltaY > mActionBarAutoHideSensitivity)
                ? mActionBarAutoHideSensitivity
                : (deltaY < -mActionBarAutoHideSensitivity ? -mActionBarAutoHideSensitivity : deltaY);

        // The listeners pass Integer.MAX_VALUE or MIN_VALUE as the step, so the clamp also keeps
        // this sum from overflowing. Example with a sensitivity of 20: a signal of 20 is followed
        // by a step of -20 with the opposite sign, so the signal restarts at -20 instead of
        // summing to 0.
        if (Math.signum(deltaY) * Math.signum(mActionBarAutoHideSignal) < 0) {
            // if scroll direction reversed compared to last signal, restart signal:
            mActionBarAutoHideSignal = deltaY;
        } else {
            mActionBarAutoHideSignal += deltaY;
        }

        // The bar is shown near the top, after a full-sensitivity upward scroll, or when there is
        // no net scroll. Example with sensitivity 20 and currentY Integer.MAX_VALUE: a signal of
        // 20 hides the bar, and -20 shows it.
        showAppBar = currentY < mActionBarAutoHideMinY
                || mActionBarAutoHideSignal <= -mActionBarAutoHideSensitivity
                || mActionBarAutoHideSignal == 0;

        // Keep the bar hidden, without animation, until it may be shown
        if (!mShowAppBarInitially) {
            showAppBar = false;
            animate = false;
        }

        autoShowOrHideActionBar(showAppBar, animate);
    }

    protected void autoShowOrHideActionBar(boolean show, boolean animate) {
        // Repeated requests for the current state return here, so animations are not restarted on
        // every scroll event.
        if (show == mActionBarShown) {
            return;
        }

        mActionBarShown = show;
        onActionBarAutoShowOrHide(show, animate);
    }

    protected void enableActionBarAutoHide(final ListView listView) {
        initActionBarAutoHide();



        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            static final int ITEMS_THRESHOLD = 1;
            int lastFvi = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {

                    View currentFocus = getCurrentFocus();
                    // clear any focus once the user starts scrolling
                    if(currentFocus != null) {
                        currentFocus.clearFocus();
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                if (!mResetScrollDirection) {
                    // The list is reduced to three cases. Index 0 or 1 counts as the top (position
                    // 0) and anything else as far down. A smaller first visible index than last
                    // time is a full upward step, a larger one a full downward step, and no change
                    // is a zero step.
                    onMainContentScrolled(
                            firstVisibleItem <= ITEMS_THRESHOLD ? 0 : Integer.MAX_VALUE,
                            lastFvi - firstVisibleItem > 0 ? Integer.MIN_VALUE :
                                    lastFvi == firstVisibleItem ? 0 : Integer.MAX_VALUE
                    );
                }


                if(firstVisibleItem > 1 ) {
                    mIsToggleable = true;
                } else {
                    mIsToggleable = false;
                }

                // This is checked after the call above, so the event that changes the item is
                // itself still skipped. lastFvi is updated either way, so the next step is
                // measured against it.
                if(mResetScrollDirection &&  lastFvi != firstVisibleItem) {
                    mResetScrollDirection = false;
                }

                lastFvi = firstVisibleItem;
            }
        });
    }

    /**
     * Same logic as the ListView variant but without clearing focus, and returned for the caller
     * to attach. Both variants drive the same activity-wide signal and shown state.
     */
    protected AbsListView.OnScrollListener enableActionBarAutoHide() {
        initActionBarAutoHide();

        return new AbsListView.OnScrollListener() {
            static final int ITEMS_THRESHOLD = 1;
            int lastFvi = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if(!mResetScrollDirection) {
                    onMainContentScrolled(
                            firstVisibleItem <= ITEMS_THRESHOLD ? 0 : Integer.MAX_VALUE,
                            lastFvi - firstVisibleItem > 0 ? Integer.MIN_VALUE :
                                    lastFvi == firstVisibleItem ? 0 : Integer.MAX_VALUE
                    );
                }

                if(firstVisibleItem > 1 ) {
                    mIsToggleable = true;
                } else {
                    mIsToggleable = false;
                }

                if(mResetScrollDirection && lastFvi != firstVisibleItem) {
                    mResetScrollDirection = false;
                }

                lastFvi = firstVisibleItem;

            }
        };
    }

    /**
     * Hiding moves each view up by the bottom edge of its toolbar child, or of the view itself
     * when it has none, plus 4 pixels; a toolbar bottom of 168 gives translationY -172. With
     * animate false the duration is 0, so the view jumps.
     */
    protected void onActionBarAutoShowOrHide(boolean shown, boolean animate) {
        int duration = animate ? HEADER_HIDE_ANIM_DURATION : 0;
        for(View view : mHideableHeaderViews) {

            if (shown) {
                view.animate()
                        .translationY(0)
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator());

            } else {
                View mainView = view.findViewById(R.id.toolbar);
                float transY;
                if(mainView != null) {
                    transY = -mainView.getBottom();
                } else {
                    transY = -view.getBottom();
                }

                // Need some extra pixels to ensure it is hidden out of view.
                transY -= 4.0f;

                view.animate()
                        .translationY(transY)
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    /**
     * Ignored near the top of the list. Resetting first makes the listener skip scroll events
     * until the item changes, so it cannot reverse the toggle straight away.
     */
    protected void toggleShowHideAppBar(boolean animate) {
        if(mIsToggleable) {
            resetActionBarAutoHideSignal();
            autoShowOrHideActionBar(!mActionBarShown, animate);
        }
    }

    /**
     * Only sets the flag; nothing is hidden or shown until the next scroll event is handled.
     */
    public void setShowAppBarInitially(boolean shown) {
        mShowAppBarInitially = shown;
    }

    public void resetActionBarAutoHideSignal() {
        mActionBarAutoHideSignal = 0;
        mResetScrollDirection = true;

    }

    /**
     * The intent is not read; any call stops the refresh indicator on every registered layout.
     */
    public void broadcastReceived(Intent intent) {
        // Disable refresh..
        for (SwipeRefreshLayout refreshLayout : mSwipeRefreshViews) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void registerSwipeRefreshLayout(SwipeRefreshLayout target) {
        if (!mSwipeRefreshViews.contains(target))
            mSwipeRefreshViews.add(target);
    }


    public void deRegisterSwipeRefreshLayout(SwipeRefreshLayout target) {
        if (mSwipeRefreshViews.contains(target))
            mSwipeRefreshViews.remove(target);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

}
