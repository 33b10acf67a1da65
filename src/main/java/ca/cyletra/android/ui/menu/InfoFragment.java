/*
 * Shows the app information menu: rows that open the site, FAQ and policy links, a share dialog
 * and another app by package, plus a version row that reveals the user id after repeated taps. The
 * fragment builds its MenuPresenter in onAttach from the host activity's presenter. In onResume it
 * tells that presenter the top fragment is open and records an analytics state, and onDetach
 * destroys the presenter. onCreateView needs a parent fragment whose view holds the app bar.
 */
package ca.cyletra.android.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.OmnitureAnalyticsTracker;
import ca.cyletra.android.data.helper.DjModuleHelper;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.ShareActionDialogFragment;

import static ca.cyletra.android.utils.LogUtils.LOGD;
import static ca.cyletra.android.utils.LogUtils.LOGE;

public class InfoFragment extends Fragment implements MenuContract.View {

    private static final String TAG = InfoFragment.class.getSimpleName();
    private TextView mTvVersion;

    private RelativeLayout mSiteLayout;
    private RelativeLayout mFaqLayout;
    private RelativeLayout mPolicyLayout;
    private RelativeLayout mShareLayout;
    private RelativeLayout mReciprocalLayout;
    private RelativeLayout mVersionLayout;
    private TextView mMode;
    private TextView mUuid;
    private LinearLayout mToolbar;
    /**
     * Counts taps on the version row; it is reset to 0 each time the view is created.
     */
    private int versionTapCount;

    // Toolbar
    private ImageButton mToolbarCloseBtn;
    private ImageButton mToolbarEqualizerBtn;

    private View mRootView;
    private MenuContract.Presenter mMenuPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Fragment is added to an activity
        if (context instanceof MainContract.View) {
            MainContract.View view = (MainContract.View) context;
            instantiatePresenter(view.getPresenter());
        } else {
            LOGE(TAG, "MainActivity doesn't implement MainContract.View");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGD(TAG, "onCreateView");

        mRootView = inflater.inflate(R.layout.fragment_info, container, false);

        mMode = (TextView) mRootView.findViewById(R.id.appMode);
        mSiteLayout = (RelativeLayout) mRootView.findViewById(R.id.siteLink);
        mFaqLayout = (RelativeLayout) mRootView.findViewById(R.id.faq);
        mPolicyLayout = (RelativeLayout) mRootView.findViewById(R.id.policy);
        mShareLayout = (RelativeLayout) mRootView.findViewById(R.id.share);
        mVersionLayout = (RelativeLayout) mRootView.findViewById(R.id.version);
        mReciprocalLayout = (RelativeLayout) mRootView.findViewById(R.id.reciprocal);

        mTvVersion = (TextView) mRootView.findViewById(R.id.tvVersion);
        // The version label is a fixed string and is not read from the package.
        mTvVersion.setText("2.5.2.55");

        // Looked up in the parent fragment's view, so this fragment must be nested in a parent
        // whose view already exists.
        mToolbar = (LinearLayout) getParentFragment().getView().findViewById(R.id.app_bar_main);

        mUuid = (TextView) mRootView.findViewById(R.id.uuid);
        // The id is filled in now but stays hidden until the version row has been tapped enough
        // times.
        mUuid.setText(DjModuleHelper.sUserId);
        mUuid.setVisibility(View.GONE);
        versionTapCount = 0;
        setClickListeners();

        // Hide the mode label
        mMode.setVisibility(View.GONE);

        return mRootView;
    }

    private void setClickListeners() {
        mSiteLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        openWebBrowser(getString(R.string.menu_site_link));
                    }
                }
        );

        mFaqLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        openWebBrowser(getString(R.string.menu_faq_link));
                    }
                }
        );

        mPolicyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        openWebBrowser(getString(R.string.menu_policy_link));
                    }
                }
        );

        mShareLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onShowDialog();
            }
        });

        mReciprocalLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opens the app whose package is named in resources, or its store listing if that
                // app cannot be launched.
                openApp(getString(R.string.menu_colleague_package));
            }
        });

        // Reveal the user id after repeated taps on the version row
        mVersionLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Taps 1 to 6 raise the count from 0 to 6; the seventh tap sees 6 > 5 and shows
                // the id with its text refreshed, and later taps keep it shown.
                if (versionTapCount > 5) {
                    mUuid.setVisibility(View.VISIBLE);
                    mUuid.setText(DjModuleHelper.sUserId);
                } else {
                    versionTapCount++;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + " onCreate() Called. - Morgan");


    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        LOGD(TAG, "onResume");

        // Runs on every resume, not only the first time the screen is shown.
        mMenuPresenter.onTopFragmentOpen();

        //
        // Track state.
        //
        Bundle stateData = new Bundle();
        // Screen name and subsection are recorded as this screen's analytics state.
        stateData.putString("key_state_name", "Info View Screen");
        stateData.putString("key_subsection_1", "app-information");
        OmnitureAnalyticsTracker.trackState(getActivity().getApplicationContext(), stateData);
    }

    private void onShowDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment newFragment = null;
        //use findFragmentByTag overload to check if the fragment is available already
        final DialogFragment f = (DialogFragment) fm.findFragmentByTag("dialog");

        // Only one share dialog is shown at a time: a fragment already under the tag "dialog"
        // stops a second one, for example from a double tap.
        if (f == null) {
            // The share text and subject come from resources; the link is the store URL resource
            // with a package id appended.
            newFragment = ShareActionDialogFragment.newInstance(getString(R.string.share_message), getString(R.string.share_subject), getString(R.string.playstore_url) + "ca.cyletra");
            if (newFragment != null) {
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRootView = null;
        // Ends the presenter built in onAttach; the next attach builds a new one.
        mMenuPresenter.onDestroy();
    }

    public void openWebBrowser(String url) {
        // The system picks which app opens the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        getContext().startActivity(intent);
    }

    public void openApp(String appPackageName) {
        try {
            PackageManager pm = getContext().getPackageManager();
            // Null when the package has no launchable activity, such as when it is not installed.
            Intent intent = pm.getLaunchIntentForPackage(appPackageName);
            if (intent == null) {
                // App not installed: open its store listing
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
            } else {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // If no app handles the market scheme, the same listing opens as a web page instead.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Left empty because instantiatePresenter creates the presenter.
     */
    @Override
    public void setPresenter(MenuContract.Presenter presenter) {

    }

    @Override
    public MenuContract.Presenter getPresenter() {
        return mMenuPresenter;
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter presenter) {

        // Each call replaces the presenter with a new MenuPresenter bound to this view and the
        // main presenter.
        mMenuPresenter = new MenuPresenter(this, presenter);
    }

    /**
     * Reports a close to the presenter as the top fragment closing.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LOGD(TAG, "close clicked");

            mMenuPresenter.onTopFragmentClose();

        }
    };
}
