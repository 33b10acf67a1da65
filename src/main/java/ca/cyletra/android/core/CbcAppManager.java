/*
 * Keeps one process-wide manager. initialize creates it from a Context and a CbcAppConfig, after
 * which getInstance returns it. Calling getInstance before initialize logs an error and throws
 * IllegalStateException. The manager copies the config's bit mask and answers feature queries
 * against that copy.
 */
package ca.cyletra.android.core;

import android.content.Context;

import ca.cyletra.android.utils.LogUtils;

/**
 * Singleton entry point controller for the application.
 */
public class CbcAppManager {

    private static final String TAG = LogUtils.formatLogTag(CbcAppManager.class);
    private static boolean sDebug = false;

    private static CbcAppManager sInstance = null;

    private CbcAppConfig mCbcAppConfig;
    private Context mContext;
    private int mCapabilities;

    private CbcAppManager() {
    }

    private CbcAppManager(Context context, CbcAppConfig cbcAppConfig) {
        mCbcAppConfig = cbcAppConfig;
        mCapabilities = mCbcAppConfig.getCapabilities();
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Method to retrieve the current instance of CbcAppManager
     *
     * @return CbcAppManager instance
     */
    public static CbcAppManager getInstance() {
        if (sInstance == null) {
            String errorMsg = "No CbcAppManager instance was found, " +
                    "did you forget to initialize it?";
            sDebug = true;
            LogUtils.LOGE(TAG, errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        return sInstance;
    }

    public static synchronized CbcAppManager initialize(Context context, CbcAppConfig cbcAppConfig) {
        // Only the first call builds the instance; later calls return it and ignore their
        // arguments.
        if (sInstance == null) {
            sInstance = new CbcAppManager(context, cbcAppConfig);
            sDebug = sInstance.isFeatureEnabled(CbcAppConfig.FEATURE_DEBUGGING);
            LogUtils.LOGD(TAG, "New instance of CbcAppManager is created");
        }

        return sInstance;
    }

    public final boolean isFeatureEnabled(int capability) {
        // All requested bits must be set. With mask 0x0005, isFeatureEnabled(0x0004) gives 0x0004
        // and true, while isFeatureEnabled(0x0003) gives 0x0001 and false.
        return (mCapabilities & capability) == capability;
    }

    public static boolean isDebug() {
        return true;
    }

}
