/*
 * Base activity that resolves shared services from the service locator while each instance is
 * constructed and hands them to subclasses through protected getters. On create it sets the
 * requested orientation and registers for connection-type changes, and onDestroy unregisters. Each
 * connection change becomes a restored or lost call passed on to loader fragments. Activity
 * results go to every non-null support fragment. Configuration changes, and the current
 * configuration on every start, go to an optional info provider.
 */
package ca.braretec.mob.androidfx.activities.abstracts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ca.braretec.mob.androidfx.R;
import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.activities.contracts.ActivityInterface;
import ca.braretec.mob.androidfx.assets.AssetsProviderInterface;
import ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.device.info.implementations.DeviceStaticInfo;
import ca.braretec.mob.androidfx.fragments.AbstractLoaderFragment;
import ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import java.util.List;

public abstract class AbstractActivity
        extends AppCompatActivity
        implements ActivityInterface,
        DeviceDynamicInfoInterface.OnConnectionChangeListenerInterface {

    /**
     * Resolved as the instance is built, before onCreate runs, so these lookups use whatever the
     * locator holds at that moment.
     */
    private final LoggingServiceInterface mLoggingService =
            ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
    private final DeviceStaticInfoInterface mDeviceStaticInfo =
            ServiceLocator.getCurrent().resolve(DeviceStaticInfoInterface.class);
    private final DeviceDynamicInfoInterface mDeviceDynamicInfo =
            ServiceLocator.getCurrent().resolve(DeviceDynamicInfoInterface.class);
    private final ImageSizeChooserInterface mImageSizeChooser =
            ServiceLocator.getCurrent().resolve(ImageSizeChooserInterface.class);
    private final AssetsProviderInterface mAssetsProvider =
            ServiceLocator.getCurrent().resolve(AssetsProviderInterface.class);

    private final IcoMoonCharInjectorInterface mIcoMoonInjector =
            ServiceLocator.getCurrent().resolve(IcoMoonCharInjectorInterface.class);

    /**
     * Null until setInfoProvider is called; both notifying paths skip it while it is null.
     */
    private ActivityInfoProviderInterface mActivityInfoProvider;

    protected AbstractActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation after a configuration change, so the
        // orientation request is applied again each time.
        configureOrientation ();

        // Paired with the unregister call in onDestroy.
        onActivityCreated();

        // Only a hint to the runtime, which may not run a collection.
        System.gc();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        onActivityCreated();
    }

    /**
     * Propagates the current configuration to the info provider
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Sends the configuration on every start, so the provider sees the current value each time
        // the activity becomes visible and not only on later changes.
        if (mActivityInfoProvider != null) {
            mActivityInfoProvider.notifyConfigurationChanged(getResources().getConfiguration());
        }
    }

    /**
     * Dispatches results from the use of StartActivityForResult in order
     * to propagate them to the contained fragments
     * @param requestCode the request code used for starting the activity
     * @param resultCode the activity result code
     * @param data any data coming back from the activity call
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null fragment gets the result, whichever fragment started the request, so each
        // fragment has to filter by requestCode itself.
        List <Fragment> activeFragments = getSupportFragmentManager().getFragments();
        if (activeFragments != null) {
            for (Fragment fragment : activeFragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void onActivityCreated() {
        // Registers this activity; connectionChanged receives the callbacks.
        getDeviceDynamicInfo().listenForConnectionTypeChanges(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made on create.
        getDeviceDynamicInfo().stopListeningForConnectionTypeChanges(this);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        // Below Lollipop the up indicator is replaced with ic_back_arrow; from Lollipop on the
        // theme default is kept. If the drawable or the action bar is null, the default stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
            if (upArrow != null) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }

    /**
     * Called for Wi-Fi or WAN. Subclasses can override it because it is protected, unlike
     * onConnectivityLost.
     */
    protected void onConnectivityRestored() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        if (activeFragments != null) {
            for (Fragment fragment : activeFragments) {
                // Only loader fragments are told; any other fragment (a dialog, say) is skipped.
                if (fragment instanceof AbstractLoaderFragment) {
                    AbstractLoaderFragment.class.cast(fragment).onConnectivityRestored();
                }
            }
        }
    }

    /**
     * Same pass over loader fragments as onConnectivityRestored, but private, so subclasses cannot
     * override how a loss is handled.
     */
    private void onConnectivityLost() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        if (activeFragments != null) {
            for (Fragment fragment : activeFragments) {
                if (fragment instanceof AbstractLoaderFragment) {
                    AbstractLoaderFragment.class.cast(fragment).onConnectivityLost();
                }
            }
        }
    }

    /**
     * Each getter returns the instance resolved at construction; none of them resolves again.
     */
    protected LoggingServiceInterface log() {
        return mLoggingService;
    }

    protected DeviceStaticInfoInterface getDeviceStaticInfo() {
        return mDeviceStaticInfo;
    }

    protected DeviceDynamicInfoInterface getDeviceDynamicInfo() {
        return mDeviceDynamicInfo;
    }

    protected ImageSizeChooserInterface getImageSizeChooser() {
        return mImageSizeChooser;
    }

    protected AssetsProviderInterface getAssetsProvider() {
        return mAssetsProvider;
    }

    protected IcoMoonCharInjectorInterface getIcoMoonInjector(){
        return mIcoMoonInjector;
    }

    @Override
    public ActivityInfoProviderInterface getInfoProvider() {
        return mActivityInfoProvider;
    }

    @Override
    public void setInfoProvider(final ActivityInfoProviderInterface infoProvider) {
        // Nothing is sent on assignment; the new provider first hears of the configuration on the
        // next onStart or configuration change.
        mActivityInfoProvider = infoProvider;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The framework calls this only for changes the activity declares it handles; for other
        // changes the activity is recreated and onStart sends the configuration instead.
        super.onConfigurationChanged(newConfig);
        if (mActivityInfoProvider != null) {
            mActivityInfoProvider.notifyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void connectionChanged(DeviceConnectionType newConnectionType) {

        // Only Wi-Fi and WAN count as connected, and any other value, including null, is handled
        // as a loss. Repeated notifications repeat the calls: going from WI_FI to WAN calls
        // onConnectivityRestored a second time.
        if ( (DeviceConnectionType.WI_FI == newConnectionType) || (DeviceConnectionType.WAN == newConnectionType)) {
            onConnectivityRestored();
        }else{
            onConnectivityLost();
        }
    }

    protected <E extends AbstractException> String getContextualErrorMessage(final E exception,
                                                                             final String contextualText) {
        // For example, "Could not load" with a message of "Timeout" gives "Could not
        // load\nTimeout"; a null localized message is printed as "null".
        return String.format("%s\n%s", contextualText, exception.getLocalizedMessage());
    }

    /**
     * Called only from the one-argument onCreate; it is protected so subclasses can replace the
     * policy.
     */
    protected void configureOrientation () {

        boolean isLargeDevice = DeviceStaticInfo.isLargeScreen (this);

        // large devices don't have the orientation locked,
        // other devices lock the orientation to portrait
        if (isLargeDevice) {
            // Unspecified leaves the orientation to the system and the sensor.
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
