/*
 * Service that runs DrpHandler on its own worker thread, both started and bound. onCreate starts a
 * HandlerThread and builds the handler on its looper. Each non-null start intent is posted as a
 * message's obj, so requests are handled one at a time off the main thread. The handler reports
 * back through onFetchStatusCompleted, which re-sends the given intent as a local broadcast.
 * Binding clients get a LocalBinder that publishes the instance in sDrpService and records a bound
 * flag, and onDestroy clears the static reference and the handler fields.
 */
package ca.cyletra.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.handlers.DrpHandler;
import ca.cyletra.android.utils.LogUtils;

public class DrpService extends Service implements DrpHandler.DrpHandlerContract.Listener {

    private static final String TAG = DrpService.class.getName();

    public static final String EXTRA_FALLBACK_URL = "drp_fallback_url";
    public static final String EXTRA_CHANGE_STATUS = "drp_status";

    private DrpHandler mDrpHandler;
    private Looper mDrpLooper;
    private IBinder mBinder = new LocalBinder();

    private boolean mDrpBound;
    /**
     * Set only when a client calls LocalBinder.getService and cleared in onDestroy, so it stays
     * null until some client has fetched the service.
     */
    public static DrpService sDrpService;

    public Looper getDrpLooper() {
        return mDrpLooper;
    }

    public DrpHandler getDrpHandler() {
        return mDrpHandler;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    public boolean getDrpBound() { return mDrpBound; }

    public class LocalBinder extends Binder {
        public DrpService getService() {
            DrpService.sDrpService = DrpService.this;
            return DrpService.sDrpService;
        }

        /**
         * The service never changes this flag itself; it holds whatever the client last reported
         * through the binder.
         */
        public void setBound(boolean bound) {
            DrpService.this.mDrpBound = bound;
        }
    }

    @Override
    public void onFetchStatusCompleted(Intent receiverIntent) {
        // A null result intent from the handler is dropped rather than broadcast.
        if (receiverIntent != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(receiverIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread drpThread = new HandlerThread("DrpService:WorkerThread");
        drpThread.start();

        mDrpLooper = drpThread.getLooper();
        mDrpHandler = new DrpHandler(mDrpLooper, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Message message = mDrpHandler.obtainMessage();
            message.obj = intent;
            mDrpHandler.sendMessage(message);
        }
        // A sticky service may be restarted by the system with a null intent, which is why the
        // null check above skips posting a message.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGE(TAG, "onDestroy DrpService");
        mDrpHandler.destroy();
        // Cleared so the destroyed instance is no longer reachable through the static field.
        sDrpService = null;
        mDrpLooper = null;
        mDrpHandler = null;
    }

}
