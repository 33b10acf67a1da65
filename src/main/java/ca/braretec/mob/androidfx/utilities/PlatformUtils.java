package ca.braretec.mob.androidfx.utilities;

import android.os.Build;

/**
 * Facts about the platform the app runs on
 */
public final class PlatformUtils {

    /**
     * True on the SDK emulators and Genymotion, judged from the build properties
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
