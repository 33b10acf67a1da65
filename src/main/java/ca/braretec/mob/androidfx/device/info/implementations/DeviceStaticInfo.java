/*
 * Reads device facts once and serves them from fields. The constructor measures the display size
 * in pixels, derives the physical diagonal from it and the density to class the device as phone or
 * tablet, and reads the status bar height from system resources; those values do not change
 * afterwards. Application version and serial number are fetched on first request and cached, while
 * the OS and model strings are built from Build on each call.
 */
package ca.braretec.mob.androidfx.device.info.implementations;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ca.braretec.mob.androidfx.R;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceType;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.inject.Singleton;

@Singleton
public class DeviceStaticInfo implements DeviceStaticInfoInterface {
    /**
     * DENSITY_DEFAULT is 160 dpi, the density at scale 1.0; multiplied by the metrics density it
     * gives the nominal dpi used for the diagonal.
     */
    private static final int BASE_LINE_DENSITY = DisplayMetrics.DENSITY_DEFAULT;

    private final DisplayMetrics mMetrics = new DisplayMetrics();
    /**
     * Display size in pixels read at construction, in the orientation of that moment; later
     * rotations do not update it.
     */
    private int mRealWidth;
    private int mRealHeight;
    private final DeviceType mDeviceType;
    /**
     * Filled on first request; volatile so a value set on one thread is seen on others, though two
     * first calls may both query.
     */
    private volatile String mApplicationVersionName;
    private volatile String mSerialNumber;
    private int mStatusBarHeight;

    private final Context mContext;

    private final float mDiagonal;

    public DeviceStaticInfo(ContextProviderInterface contextProvider) {
        mContext = contextProvider.getScopeContext();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // API 17 and later expose getRealMetrics; older versions try reflective getRawWidth and
        // getRawHeight, and if either call fails they use the metrics size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(mMetrics);
            mRealWidth = mMetrics.widthPixels;
            mRealHeight = mMetrics.heightPixels;
        } else {
            display.getMetrics(mMetrics);
            try {
                Method getRW = Display.class.getMethod("getRawWidth");
                Method getRH = Display.class.getMethod("getRawHeight");
                mRealWidth = (Integer) getRW.invoke(display);
                mRealHeight = (Integer) getRH.invoke(display);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                mRealWidth = mMetrics.widthPixels;
                mRealHeight = mMetrics.heightPixels;
            }
        }

        // physical diagonal in inches, used to tell tablets from phones
        // density, not scaledDensity, which includes the user's font scale
        float theoretical_dpi = BASE_LINE_DENSITY * mMetrics.density;
        mDiagonal = (float) Math.hypot(
                (float) mRealWidth / theoretical_dpi,
                (float) mRealHeight / theoretical_dpi
        );
        // Example: 1080x1920 at density 2.0 gives 320 dpi, 3.375 by 6.0 inches, a diagonal
        // of about 6.88, so PHONE; 7.0 or more is TABLET.
        mDeviceType = (mDiagonal >= 7.0 ? DeviceType.TABLET : DeviceType.PHONE);

        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
        resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int barHeight = resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
        // When the navigation bar height equals the status bar height, the status bar height is
        // reported as 0. Example: both resolve to 72 pixels, so getStatusBarHeight returns 0.
        if (barHeight == mStatusBarHeight){
            mStatusBarHeight = 0;
        }
    }

    @Override
    public String getOSVersion() {
        // Release string, then " - API " and the SDK level number.
        return String.format("%s - API %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    @Override
    public String getApplicationVersion() throws AndroidFxException {
        // A successful call caches the version name; a missing package throws on each call and
        // caches nothing.
        if (mApplicationVersionName == null) {
            try {
                mApplicationVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new AndroidFxException(e, "Could not load app version");
            }
        }
        return mApplicationVersionName;
    }

    @Override
    public String getApplicationBuildNumber() {
        throw new NoSuchMethodError("Not implemented yet");
    }

    @Override
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    @Override
    public DeviceResolution getResolution() {
        // A new object on each call, holding the raw size measured at construction.
        return new DeviceResolution(mRealWidth, mRealHeight);
    }

    @Override
    public String getDeviceUniqueIdentifier() {
        throw new NoSuchMethodError("Not implemented yet");
    }

    @Override
    public String getDeviceModel() {
        // Manufacturer and product, followed by the model in parentheses.
        return String.format("%s %s (%s)", Build.MANUFACTURER, Build.PRODUCT, Build.MODEL);
    }

    @Override
    public boolean isPhone() {
        return mDeviceType == DeviceType.PHONE;
    }

    @Override
    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    @Override
    public float getDensity() {
        // Scale factor relative to 160 dpi, from the metrics read at construction.
        return mMetrics.density;
    }

    @Override
    public String getDeviceId() throws AndroidFxException {
        // Reads the system property ro.serialno through reflection, since SystemProperties is not
        // in the public SDK, and gets "unknown" when the property is unset. Any reflection failure
        // is wrapped in AndroidFxException and nothing is cached.
        if (mSerialNumber == null) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                mSerialNumber = (String) get.invoke(c, "ro.serialno", "unknown");
            } catch (Exception e) {
                throw new AndroidFxException(e, "Could not retrieve the serial number from the android.os.sSystemProperties");
            }
        }
        return mSerialNumber;
    }

    @Override
    public float getDiagonal() {
        return mDiagonal;
    }

    /**
     * Util to find if the device uses the large screen layout.
     *
     * @param context context
     * @return whether the large screen layout is in use
     */
    public static boolean isLargeScreen(Context context) {
        // Resolved against the given context's resources on each call, unlike the values this
        // class caches.
        return context.getResources().getBoolean(R.bool.is_large_layout);
    }
}
