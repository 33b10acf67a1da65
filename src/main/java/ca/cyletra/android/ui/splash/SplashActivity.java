/*
 * Shows a splash fragment at launch, then opens the main screen with the launching intent's action
 * and extras. The fragment's timer ending and a tap on it both lead to removeSplash. While
 * mSplashFragment is non-null the splash is still showing; removeSplash clears it before
 * launching, so later pause and click handling skip the splash work.
 */
package ca.cyletra.android.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ca.cyletra.android.R;
import ca.cyletra.android.ui.BaseActivity;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.utils.LogUtils;

public class SplashActivity extends BaseActivity implements SplashFragment.OnSplashListener {

    private static final String TAG = "SplashActivity";

    private SplashFragment mSplashFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Log.d(TAG, "SplashActivity onCreate() Called. - Sam");

        mSplashFragment = SplashFragment.newInstance(SplashFragment.DEFAULT_TIME, R.layout.fragment_splash);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.splash_fragment_container, mSplashFragment, SplashFragment.TAG)
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.LOGI(TAG, "onPause()");

        // Leaving while the splash is still up cancels its timer and closes the activity without
        // opening the main screen.
        if (mSplashFragment != null) {
            mSplashFragment.dismiss();
            finish();
        }
    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashFinish() {
        removeSplash();
    }

    @Override
    public void onSplashClicked() {
        dismissSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void removeSplash() {
        mSplashFragment = null;
        Intent i = new Intent(this, MainActivity.class);
        // Copies the starting intent's action and all its extras, so the main screen sees the same
        // launch request.
        i.setAction(getIntent().getAction()).putExtras(getIntent());
        startActivity(i);
        finish();

    }

    // Any click while splash shown - immediately dismiss
    private void dismissSplash() {
        if (mSplashFragment != null) {
            // Cancels the timer first so its onFinish cannot start the main screen a second time.
            mSplashFragment.dismiss();
            removeSplash();
        }
    }
}
