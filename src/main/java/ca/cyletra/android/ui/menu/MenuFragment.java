/*
 * Hosts a two-page menu pager (favourites and info) under a toolbar with a close button, and
 * routes every close through a MenuPresenter that forwards to the main presenter. The presenter is
 * created in onAttach from the host activity's main presenter, so onResume, onDetach and both
 * close paths depend on that host implementing MainContract.View. While resumed, the fragment
 * listens for a local broadcast that closes the menu. The close button closes directly, or asks
 * first when the shared edit-mode preference is on and clears that preference on confirmation.
 * Page changes show or hide the edit-favourites button based on the favourites fragment's item
 * count.
 */
package ca.cyletra.android.ui.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.content.favourites.FavouritesFragment;
import ca.cyletra.android.utils.LogUtils;

import java.util.List;

/**
 * Fragment that displays the contents of the Menu.
 */

public class MenuFragment extends Fragment implements MenuContract.View {

    private static final String TAG = MenuFragment.class.getSimpleName();

    private View mRoot;
    /**
     * Host activity, kept from onAttach; used for the broadcast manager, the preferences and the
     * exit dialog.
     */
    private Activity mContext;
    private MainContract.Presenter mMainPresenter;
    /**
     * Null until onAttach finds a MainContract.View host; the lifecycle callbacks and the close
     * handlers call it without a null check.
     */
    private MenuContract.Presenter mMenuPresenter;
    private MenuPagerAdapter mPagerAdapter;

    private LinearLayout mToolbar;
    private ImageButton mToolbarCloseBtn;
    private TabLayout mTabs;

    public MenuFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned root to container
        // itself.
        mRoot = inflater.inflate(R.layout.fragment_menu, container, false);
        ViewPager viewPager = (ViewPager) mRoot.findViewById(R.id.menuViewpager);

        mTabs = (TabLayout) mRoot.findViewById(R.id.sliding_tabs);

        // Initialize the viewpager.
        mPagerAdapter = new MenuPagerAdapter(getChildFragmentManager());

        // Using the child fragment manager ties the pages' lifetime to this fragment; the pager
        // asks the adapter for each position as it needs it.
        viewPager.setAdapter(mPagerAdapter);

        // Register to listen to swipes.
        mTabs.setupWithViewPager(viewPager);

        // Declare the "Info" tab.
        TabLayout.Tab infoTab = mTabs.getTabAt(0);
        // The custom view must be set before selectPage, which reads the custom view of both the
        // currently selected tab and the target tab; with index 0 they are the same tab.
        infoTab.setCustomView(R.layout.tab_view_right);
        TextView infoTabText = ((TextView) infoTab.getCustomView()
                .findViewById(R.id.tab_title));
        infoTabText.setText(getString(R.string.tab_label_info));
        selectPage(infoTab.getPosition());
        // The tab strip is hidden, so the user moves between pages by swiping.
        mTabs.setVisibility(View.GONE);

        // setup toolbar
        mToolbar = (LinearLayout) mRoot.findViewById(R.id.app_bar_main);
        // The close button is looked up inside the toolbar layout, not the whole root.
        mToolbarCloseBtn = (ImageButton) mToolbar.findViewById(R.id.closeButton);
        mToolbarCloseBtn.setImageResource(R.drawable.asset_header_close_44pt);
        mToolbarCloseBtn.setContentDescription(getString(R.string.description_close_menu));
        mToolbarCloseBtn.setVisibility(View.VISIBLE);
        mToolbarCloseBtn.setOnClickListener(closeListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // If several FavouritesFragment children exist, the last one found wins; if none
                // is attached, favCount stays 0 and the edit button is hidden.
                FavouritesFragment favFrag = null;
                int favCount = 0;
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f instanceof FavouritesFragment) {
                        LogUtils.LOGD(TAG,"instnace of fav frag");
                        favFrag = (FavouritesFragment) f;
                    }
                }
                if (favFrag != null) {
                    favCount = favFrag.adapterCount();
                }
                // The edit button shows only on page 0 with at least one favourite. For example,
                // position 0 with 3 favourites gives VISIBLE, while position 0 with 0 favourites,
                // or position 1, gives GONE.
                mToolbar.findViewById(R.id.editFavourites).setVisibility(position == 0 && favCount > 0
                ? View.VISIBLE : View.GONE);
                // dismiss the snackbar if user swipes away from fav page
                if (position == 1 && favFrag != null)
                    favFrag.snackbarDismiss();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return mRoot;
    }


    /**
     * Select the given page (tab).
     *
     * @param pageIndex The page's index.
     */
    void selectPage(int pageIndex) {
        // De-select the current tab.
        mTabs.getTabAt(mTabs.getSelectedTabPosition())
                .getCustomView()
                .setSelected(false);

        // Select the new tab.
        mTabs.getTabAt(pageIndex)
                .getCustomView()
                .setSelected(true);

        // Scroll accordingly.
        mTabs.setScrollPosition(pageIndex, 0f, true);
    }

   /**
    * Null entries and fragments that are not currently added are skipped, and a null fragment list
    * ends the call without doing any work.
    */
   public void updateEq() {
       LogUtils.LOGD(TAG, "updateEqualizer");
       List<Fragment> childFrags = getChildFragmentManager().getFragments();
       if (childFrags != null) {
           for (Fragment f : getChildFragmentManager().getFragments()) {
               // restart the loader of every attached favourites fragment
               if (f != null && f.isAdded() && f instanceof FavouritesFragment) {
                   ((FavouritesFragment) f).restartLoader();
               }
           }
       }
   }

    @Override
    public MenuContract.Presenter getPresenter() {
        // May be null if the host activity is not a MainContract.View.
        return mMenuPresenter;
    }

    @Override
    public void setPresenter(MenuContract.Presenter presenter) {
        // The presenter is created in instantiatePresenter instead.
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        // Built with this fragment as its view; MenuPresenter throws if mainPresenter is null, for
        // example when the host's getPresenter returns null.
        mMenuPresenter = new MenuPresenter(this, mainPresenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mContext = (Activity) context;
        if (context instanceof MainContract.View) {
            MainContract.View mainView = (MainContract.View) context;
            instantiatePresenter(mainView.getPresenter());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRoot = null;
        // onDestroy drops the presenter's references, so no presenter call may follow detach; a
        // later onAttach builds a fresh presenter.
        mMenuPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the main presenter is told that a top fragment is open, and the cast
        // button is hidden.
        mMenuPresenter.onTopFragmentOpen();
        mMenuPresenter.hideCastButton();
        // Registered here and unregistered in onPause, so the close broadcast is acted on only
        // while the menu is resumed, and each register has one matching unregister.
        registerReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses getActivity where registration used mContext; while the fragment is attached, both
        // refer to the host activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    private void registerReceiver() {
        // register receiver for requests to close the favourites
        IntentFilter updateReceiverFilter = new IntentFilter();
        // This action string must match the one checked in updateReceiver.onReceive.
        updateReceiverFilter.addAction("GEO_CANADA_FALSE_CLOSE_FAVOURITES");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateReceiver,
                updateReceiverFilter);
    }


    /**
     * Supplies the two menu pages. FragmentPagerAdapter keeps the pages it creates in the child
     * manager and calls getItem only for a position that has no fragment yet.
     */
    public class MenuPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page 0 is the favourites list and page 1 the Info page, as onPageSelected expects.
         */
        private int NUM_FRAGMENTS = 2;

        public MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields an InfoFragment; with a count of 2, that is only
            // position 1.
            return position == 0 ? new FavouritesFragment() : new InfoFragment();
        }

        @Override
        public int getCount() {
            return NUM_FRAGMENTS;
        }
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Edit mode comes from the default shared preferences and reads as false when it has
            // never been written.
            boolean editMode = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getBoolean("pref_edit_mode", false);
            if (editMode) {
                // In edit mode, closing needs confirmation through promptExit.
                promptExit();
            } else {
                mMenuPresenter.onTopFragmentClose();
            }
        }
    };

    /**
     * Closes the menu through the presenter when the close-favourites action arrives; other
     * actions are ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // close the menu when the favourites must be closed
            if (intent != null && intent.getAction().equals("GEO_CANADA_FALSE_CLOSE_FAVOURITES")) {
                LogUtils.LOGD(TAG, "onReceive closing menu frag");
                 mMenuPresenter.onTopFragmentClose();
            }
        }
    };


    /**
     * The dialog cannot be dismissed by back or by outside taps, so the user must choose. Yes
     * clears edit mode with apply, which writes asynchronously, and then closes the menu; No only
     * dismisses the dialog and leaves both edit mode and the menu open.
     */
    private void promptExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.menu_exit_prompt))
                .setCancelable(false)
                .setPositiveButton( getString(R.string.menu_exit_yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("pref_edit_mode", false).apply();
                        mMenuPresenter.onTopFragmentClose();
                    }
                })
                .setNegativeButton (getString(R.string.menu_exit_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
