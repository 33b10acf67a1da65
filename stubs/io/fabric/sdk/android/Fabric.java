// Stand-in for Fabric (io.fabric.sdk.android): keeps the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric sInstance;
    private final List<Kit> mKits;

    private Fabric(Kit[] kits) {
        mKits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            // Kits are only stored here; Fabric itself initializes each kit.
            sInstance = new Fabric(kits);
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public List<Kit> getKits() {
        return mKits;
    }
}
