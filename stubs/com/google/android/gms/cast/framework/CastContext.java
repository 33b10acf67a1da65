// Stand-in for the Google Cast framework's CastContext. It reads the app's OptionsProvider from the
// manifest as the framework does, and offers one stand-in receiver device (no device is discovered).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts in NOT_CONNECTED although no device is ever discovered, where the framework would report
 * NO_DEVICES_AVAILABLE; the state changes only when SessionManager calls setCastState, and
 * getSharedInstance makes no main-thread check.
 */
public class CastContext {
    static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext sInstance;

    private final CastOptions mCastOptions;
    private final SessionManager mSessionManager = new SessionManager(this);
    private final List<CastStateListener> mCastStateListeners = new ArrayList<>();
    private int mCastState = CastState.NOT_CONNECTED;

    private CastContext(CastOptions castOptions) {
        mCastOptions = castOptions;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            String name;
            try {
                Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (name == null) {
                throw new IllegalStateException("No OptionsProvider in the manifest meta-data " + OPTIONS_PROVIDER_KEY);
            }
            try {
                // getAdditionalSessionProviders is never called here, unlike the framework, which
                // asks the provider for extra session providers.
                OptionsProvider provider = (OptionsProvider) Class.forName(name).newInstance();
                sInstance = new CastContext(provider.getCastOptions(app));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the OptionsProvider " + name, e);
            }
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        mCastStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        mCastStateListeners.remove(listener);
    }

    public int getCastState() {
        return mCastState;
    }

    void setCastState(int castState) {
        mCastState = castState;
        for (CastStateListener listener : new ArrayList<>(mCastStateListeners)) {
            listener.onCastStateChanged(castState);
        }
    }
}
