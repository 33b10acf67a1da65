package ca.cyletra.android.utils;

import android.util.Log;

import ca.cyletra.android.core.CbcAppManager;

/**
 * Every level logs only when CbcAppManager.isDebug() is true. Callers still build the message
 * strings even when nothing is logged.
 */
public class LogUtils {
    /**
     * Telling log utility the TAG to use, based on the given Class like :
     *
     * private static final String TAG = CoverVinylFragment.class.getSimpleName();
     *
     * @param c any Class
     * @return The log TAG to use, based on the given class
     */
    public static String formatLogTag(Class<?> c){
        return c.getSimpleName();
    }

    /** Log with level VERBOSE */
    public static void LOGV(String TAG, String MESSAGE){
        if(CbcAppManager.isDebug())
            Log.v(TAG, MESSAGE);
    }

    /** Log with level DEBUG */
    public static void LOGD(String TAG, String MESSAGE){
        if(CbcAppManager.isDebug())
            Log.d(TAG, MESSAGE);
    }

    /** Log with level INFO */
    public static void LOGI(String TAG, String MESSAGE){
        if(CbcAppManager.isDebug())
            Log.i(TAG, MESSAGE);
    }

    /** Log with level WARNING */
    public static void LOGW(String TAG, String MESSAGE){
        if(CbcAppManager.isDebug())
            Log.w(TAG, MESSAGE);
    }

    /** Log with level ERROR */
    public static void LOGE(String TAG, String MESSAGE){
        if(CbcAppManager.isDebug())
            Log.e(TAG, MESSAGE);
    }

}
