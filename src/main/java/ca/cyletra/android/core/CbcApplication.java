/*
 * Serves as the app-wide hub that starts the audio, schedule and DRP services, holds their bound
 * instances and the shared live-radio and playlist managers in static fields, and keeps geo and
 * DRP flags in private preferences. onCreate must run first: it records this instance as the
 * singleton, loads the flags and builds the service locator. It also sets up crash reporting, the
 * app manager, cookies and the image pipeline. Static helpers such as getContext, getScreenWidth
 * and getSharedPreferences read the singleton, so they work only after onCreate has set it. The
 * three ServiceConnection objects fill in the static service fields asynchronously once each bind
 * completes.
 */
package ca.cyletra.android.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.CbcAnalyticsAdapter;
import ca.cyletra.android.config.ValidationMediaApiServiceConfig;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.services.DrpService;
import ca.cyletra.android.services.ScheduleService;
import ca.cyletra.android.utils.LogUtils;
import ca.braretec.mob.androidfx.application.contracts.ApplicationInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.SplashScreenActivityInterface;
import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.servicelocator.implementations.DaggerServiceLocator;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import dagger.ObjectGraph;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CbcApplication extends Application implements ApplicationInterface, Serializable {

    public static final String USER_PREF = "USER_PREF";
    public static final String DRP_KEY = "key_drp";
    public static final String GEO_KEY = "key_geo";


    private static final String TAG = LogUtils.formatLogTag(CbcApplication.class);
    private static CbcApplication sSingletonApp;

    private boolean mOnGoingLiveEvent = false;

    private ServiceLocatorInterface mServiceLocator;

    private SharedPreferences mSharedpreferences;

    private boolean mIsInCanada;
    private boolean mDrpTriggered;

    public void setOnGoingLiveEvent(boolean status) {
        mOnGoingLiveEvent = status;
    }

    public boolean isOnGoingLiveEventPresent() {
        return mOnGoingLiveEvent;
    }

    /**
     * Uses the "cbc_music_prefs" file, which is separate from the USER_PREF file that holds the
     * geo and DRP flags.
     */
    public static SharedPreferences getSharedPreferences() {
        return sSingletonApp.getApplicationContext().getSharedPreferences
                ("cbc_music_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The policy ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that
     * sent them; setupCookie installs this manager as the process-wide default.
     */
    private final static CookieManager sDefaultCookieManager = new CookieManager();

    static {
        sDefaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static AudioService sService;
    public static ScheduleService sScheduleService;

    private static boolean sActivityVisible;


    public static AudioService getAudioService() {
        return sService;
    }

    public static ScheduleService getScheduleService() {
        return sScheduleService;
    }

    public static CbcApplication getInstance() {
        return sSingletonApp;
    }

    private static Intent sServiceIntent;
    private static Intent sScheduleServiceIntent;
    private static Intent sDrpServiceIntent;

    private static boolean sBound = false;
    private static boolean sScheduleBound = false;
    private static boolean sDrpBound = false;

    public static CbcAnalyticsAdapter sAnalyticsAdapter;

    public static CbcLiveRadioManager sLiveRadioManager;
    public static CbcPlaylistManager sPlaylistManager;

    private boolean foreground = false;

    /**
     * Casting to AudioService.LocalBinder assumes the binder comes from the in-process
     * AudioService; sBound becomes true only when this callback arrives, some time after
     * bindService returns.
     */
    public static ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            AudioService.LocalBinder binder = (AudioService.LocalBinder) service;
            sService = binder.getService();
            sBound = true;
            LogUtils.LOGD(TAG, "onServiceConnected audioService mBound = " + sBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.LOGD(TAG, "onServiceDisconnected");
            sBound = false;
        }
    };

    public static ServiceConnection sScheduleConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            ScheduleService.LocalBinder binder = (ScheduleService.LocalBinder) service;
            sScheduleService = binder.getService();
            sScheduleBound = true;
            LogUtils.LOGD(TAG, "onServiceConnected sScheduleService mBound = " + sScheduleBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            sScheduleBound = false;
        }
    };



    public static DrpService sDrpService;

    public static ServiceConnection sDrpConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            DrpService.LocalBinder binder = (DrpService.LocalBinder) service;
            sDrpService = binder.getService();
            sDrpBound = true;
            LogUtils.LOGD(TAG, "onServiceConnected sDrpService mBound = " + sDrpBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            sDrpBound = false;
        }
    };

    public void bindService() {
        LogUtils.LOGD(TAG, "bindService");

        // The guard stops a second bind once a connection has been reported. BIND_IMPORTANT lets
        // the system treat the service with the same importance as this app.
        if (!sBound) {
            Intent serviceIntent = new Intent(this, AudioService.class);
            bindService(serviceIntent, sConnection,
                    Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        }
    }

    public void bindScheduleService() {
        if (!sScheduleBound) {
            Intent scheduleServiceIntent = new Intent(this, ScheduleService.class);
            bindService(scheduleServiceIntent, sScheduleConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void bindDrpService() {
        if (!sDrpBound) {
            Intent drpServiceIntent = new Intent(this, DrpService.class);
            bindService(drpServiceIntent, sDrpConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Binds first so that sDrpService gets filled in, then also starts the service with the DRP
     * URL and locale id from resources. This keeps it running independently of the binding.
     */
    public void startDrpService() {
        bindDrpService();
        sDrpServiceIntent = new Intent(this, DrpService.class);
        sDrpServiceIntent.putExtra("DRP_EXTRA_URL", getString(R.string.url_drp));
        sDrpServiceIntent.putExtra("DRP_EXTRA_LOCALE_ID", getString(R.string.config_locale_id));
        startService(sDrpServiceIntent);
    }

    public void unbindDrpService() {
        if (sDrpBound) {
            unbindService(sDrpConnection);
            sDrpBound = false;
        }
    }

    public void unbindService() {
        LogUtils.LOGD(TAG, "bindService");

        // The notification is torn down while the service reference is still usable, before the
        // connection is released.
        if (sService != null) {
            sService.destroyNotification();
        }

        if (sBound) {
            unbindService(sConnection);
            sBound = false;
        }

        if(sService != null) {
        }

    }

    public void unbindScheduleService() {
        if (sScheduleBound) {
            unbindService(sScheduleConnection);
            sScheduleBound = false;
        }
    }


    @Override
    public void onCreate() {
        LogUtils.LOGD(TAG, "onCreate");
        try {
            // Blocks until the background foreground check finishes; if it is interrupted or
            // fails, foreground keeps its default of false.
            foreground = new ForegroundCheckTask().execute(this).get();
        } catch (InterruptedException | ExecutionException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        super.onCreate();
        mServiceLocator = new DaggerServiceLocator(ObjectGraph.create(new AppModule(this)));
        mSharedpreferences = getSharedPreferences(USER_PREF, MODE_PRIVATE);
        // The geo flag defaults to true when never saved, so a fresh install is treated as being
        // in Canada; DRP defaults to not triggered.
        mIsInCanada = mSharedpreferences.getBoolean(GEO_KEY, true);
        mDrpTriggered = mSharedpreferences.getBoolean(DRP_KEY, false);

        CbcAppConfig.Builder configBuilder = new CbcAppConfig.Builder();

        Fabric.with(this, new Crashlytics());


        CbcAppManager.initialize(this, configBuilder.build());

        if ( CbcAppManager.getInstance().isFeatureEnabled(CbcAppConfig.FEATURE_DEBUGGING) ) {
            LogUtils.LOGD(TAG, "Debugging enabled!");
        }

        if ( CbcAppManager.getInstance().isFeatureEnabled(CbcAppConfig.FEATURE_STAGING) ) {
            LogUtils.LOGD(TAG, "Staging enabled!");
        }

        // The managers are static and can outlive this instance, so existing ones are kept rather
        // than replaced.
        if (sLiveRadioManager == null) {
            sLiveRadioManager = CbcLiveRadioManager.newInstance();
        }

        bindService();

        if (sSingletonApp == null) {
            sSingletonApp = this;
        }

        if (sPlaylistManager == null) {
            sPlaylistManager = CbcPlaylistManager.newInstance(getApplicationContext());
        }



       setupCookie();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(this, config);


    }

    public boolean isNetworkConnected() {
        ConnectivityManager  conManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        boolean connected;
        if (netInfo == null) {
            connected = false;
        } else {
            NetworkInfo.DetailedState state = netInfo.getDetailedState();
            connected = state == NetworkInfo.DetailedState.CONNECTED;
        }
        return connected;
    }

    public void startAudioService() {

    // The start request is made after the bind, so the service keeps running even after the
    // binding is released in unbindService.
    bindService();
        sServiceIntent = new Intent(this, AudioService.class);
        startService(sServiceIntent);

    }

    public void startScheduleService() {

        sScheduleServiceIntent = new Intent(this, ScheduleService.class);

        String stationId = null;

        // The current region's id wins when both the region and its id are non-null; otherwise
        // getDefaultStation picks the id. The result is passed to the service as the "regionId"
        // extra.
        if (CbcLiveRadioManager.getInstance().getCurrentRegion() != null &&
                CbcLiveRadioManager.getInstance().getCurrentRegion().getRegionId() != null) {
            stationId = CbcLiveRadioManager.getInstance().getCurrentRegion().getRegionId();
        } else {
            stationId = getDefaultStation();
        }

        sScheduleServiceIntent.putExtra("regionId", stationId);
        startService(sScheduleServiceIntent);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached, before onCreate and before
        // other code runs.
        MultiDex.install(this);
    }

    String getDefaultStation() {

        //used internationally and in canada in absence of geofence
        int resID = R.string.default_live_radio_schedule_id;

        // With geofencing disabled, the domestic schedule id is always used. With it enabled, a
        // user saved as outside Canada gets the international id instead.
        if (getResources().getBoolean(R.bool.GEOFENCING_ENABLED)) {
            if (!mIsInCanada) {
                //use international station
                resID = R.string.default_live_radio_schedule_id_int;
            } else {
                resID = R.string.default_live_radio_schedule_id;
            }
        }

        return getResources().getString(resID);
    }

    /**
     * Sets up the global cookie manager with original server policy
     */
    public void setupCookie(){
        CookieHandler currentHandler = CookieHandler.getDefault();
        // The comparison avoids replacing the JVM-wide handler when this manager is already
        // installed; any other default handler is overwritten.
        if (currentHandler != sDefaultCookieManager)
            CookieHandler.setDefault(sDefaultCookieManager);
    }

    public CbcPlaylistManager getPlaylistManager() {

        return sPlaylistManager;


    }

    public CbcLiveRadioManager getLiveRadioManager() {
        return sLiveRadioManager;
    }

    public void unRegisterConnectionReceivers(ConnectionChangeReceiver connectionChangeReceiver) {

        // A null receiver is ignored; failures, such as the receiver never having been registered,
        // are logged and swallowed.
        if (connectionChangeReceiver != null) {
            try {
                unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                LogUtils.LOGD(TAG, e.getMessage());
            }
        }

    }

    public void registerConnectionReceivers(ConnectionChangeReceiver connectionChangeReceiver) {

        IntentFilter filter = new IntentFilter();
        // Listens for the system connectivity-change broadcast.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionChangeReceiver, filter);

    }



    /**
     * @return an instance of a configuration provider implementation for specified service
     * or null if the corresponding configuration can not be retrieved from local environment
     */
    @Override
    public ConfigProviderInterface getConfig(String serviceConfigName) {

        ConfigProviderInterface configProvider = null;
        // Names match case-insensitively, and a null name throws from equalsIgnoreCase. The five
        // names in the next branch get a provider that hands back the caller's default for every
        // key. Any other name yields null.
        if (serviceConfigName.equalsIgnoreCase("validationmediaapiconfiguration")) {
            configProvider = new ValidationMediaApiServiceConfig();

        } else if (serviceConfigName.equalsIgnoreCase("imageratioconfiguration") ||
                    serviceConfigName.equalsIgnoreCase("loggingconfiguration") ||
                    serviceConfigName.equalsIgnoreCase("threadingpoolconfiguration") ||
                    serviceConfigName.equalsIgnoreCase("preferencesreaderinterface") ||
                    serviceConfigName.equalsIgnoreCase("preferenceswriterinterface")
                    ) {

            configProvider = new ConfigProviderInterface() {

                @Override
                public <T> T getValue(String key, T defaultValue, Class<T> valueType) {
                    return defaultValue;
                }
            };
        }

        return configProvider;
    }

    /**
     * @return an instance of ContextProviderInterface implementation
     */
    @Override
    public ContextProviderInterface getContextProvider() {
        return new ContextProviderInterface() {

            @Override
            public Context getScopeContext() {
                return CbcApplication.this;
            }
        };
    }

    /**
     * @return always false
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * @param splashScreen splash screen to which the progress/event update would be sent
     * @return always null
     */
    @Override
    public ApplicationInterface initializeApp(SplashScreenActivityInterface splashScreen) {
        return null;
    }

    /**
     * @return the service locator created in onCreate.
     */
    @Override
    public ServiceLocatorInterface getServiceLocator() {
        return mServiceLocator;
    }


    public boolean isUserInCanada() {
        return mIsInCanada;
    }

    public boolean isDrpTriggered() {
        return mDrpTriggered;
    }

    public void saveUserLocation(boolean isCanada){
        SharedPreferences.Editor editor = mSharedpreferences.edit();
        // Updates the cached flag as well as the stored one, so isUserInCanada reflects the change
        // at once; commit writes synchronously.
        mIsInCanada = isCanada;
        editor.putBoolean(GEO_KEY, isCanada);
        editor.commit();
    }

    public void saveDrpState(boolean shown){
        SharedPreferences.Editor editor = mSharedpreferences.edit();
        // Only the stored value changes. isDrpTriggered returns the flag read in onCreate, so the
        // new value shows there after the next process start.
        editor.putBoolean(DRP_KEY, shown);
        editor.commit();
    }


    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityResumed() {
        LogUtils.LOGD(TAG, "Activity resumed...");
        // Holds just the last call, not a count. If one activity resumes and another then pauses,
        // the flag reads false.
        sActivityVisible = true;
    }

    public static void activityPaused() {
        LogUtils.LOGD(TAG, "Activity paused...");
        sActivityVisible = false;
    }

    /**
     *
     * @param percentageOfScreen double value that represents percentage of the total screen width
     * @return the integer that represents the width in pixels
     */
    public static int getWidthFromPercentage(double percentageOfScreen) {

        int totalWidth = getScreenWidth();
        // percentageOfScreen is a fraction, not a percent. On a 1080-pixel-wide screen, 0.5 gives
        // 540, and 0.333 gives 359.64, which the cast truncates to 359.
        return (int)(((double)totalWidth) * percentageOfScreen);
    }

    public static int getScreenWidth()
    {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static Context getContext()
    {
        return CbcApplication.getInstance().getApplicationContext();
    }

    public static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {

            // Only the first context is used; the application context is taken so that no activity
            // is held while the task runs.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {

            boolean isOnForeground = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            if (appProcesses == null) {
                return isOnForeground;
            }

            final String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

                // The app counts as foreground only if a process with the package's name has
                // IMPORTANCE_FOREGROUND. A null process list gives false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    isOnForeground = true;
                    break;

                }
            }

            return isOnForeground;
        }
    }


}
