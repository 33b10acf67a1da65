/*
 * Keeps the current live-radio program up to date for a region and announces changes. Each start
 * intent carrying a regionId is posted to ServiceHandler on a dedicated worker thread, which
 * builds the schedule URL and runs FetchScheduleTask on that same thread. The task's callback
 * schedules a repeat fetch for one minute after the program's TTL runs out, then stores the
 * program in the live radio manager and broadcasts SERVICE_SCHEDULE_UPDATE locally. The repeat
 * message carries the same intent, so refreshes continue for the last region until a new start or
 * onDestroy.
 */
package ca.cyletra.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.tasks.FetchScheduleTask;
import ca.cyletra.android.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class ScheduleService extends Service {

    // Constants
    private static final String SERVICE_PREFIX = "ca.cyletra.android.services.ScheduleService.";
    /**
     * ScheduleUpdateReceiver matches on this action.
     */
    public static final String SERVICE_SCHEDULE_UPDATE = SERVICE_PREFIX + "SCHEDULE_UPDATE";

    private static String TAG = ScheduleService.class.getName();
    private static ScheduleService sScheduleService;

    private final IBinder mBinder = new LocalBinder();
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread scheduleThread = new HandlerThread("ScheduleService:WorkerThread");
        scheduleThread.start();

        mServiceLooper = scheduleThread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * A null program leaves the previous program current and sends no broadcast.
     */
    private void onProgramFetched(Program program) {
        LogUtils.LOGD(TAG, "onProgramFetched");
        if (program != null) {
            // The program is stored before the broadcast so receivers that read the manager see
            // the new program.
            CbcApplication.getInstance().getLiveRadioManager().setCurrentProgram(program);
            Intent scheduleUpdateIntent = new Intent(SERVICE_SCHEDULE_UPDATE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(scheduleUpdateIntent);
            LogUtils.LOGD(TAG, "sending broadcast to receivers");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            LogUtils.LOGD(TAG, "onStartCommand intent is not null");
            Message message = mServiceHandler.obtainMessage();
            message.obj = intent;
            mServiceHandler.sendMessage(message);
        }
        // After a sticky restart the intent is null and the check above skips it, so no fetch
        // happens until a new start intent arrives.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD(TAG, "Destroying the schedule service");
        // Pending refetch messages are removed before the looper quits, so no delayed fetch fires
        // after destruction.
        mServiceHandler.destroy();
        mServiceLooper.quit();
        mServiceLooper = null;
        sScheduleService = null;
    }

    public class LocalBinder extends Binder {
        public ScheduleService getService() {
            sScheduleService = ScheduleService.this;
            return sScheduleService;
        }
    }

    private final class ServiceHandler extends Handler implements FetchScheduleTask.OnRequestCompletedListener {

        private FetchScheduleTask mScheduleTask;
        private Intent mScheduleIntent;

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        public void destroy() {
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both start messages (what 0) and delayed refetch messages (what 1) arrive here; only
            // the intent in obj matters.
            mScheduleIntent = (Intent) msg.obj;
            // An intent without regionId fetches nothing but has already replaced mScheduleIntent,
            // which later refetches reuse.
            String currentStation = mScheduleIntent.getStringExtra("regionId");

            LogUtils.LOGD(TAG, "fetching schedule for regionId : " + currentStation);

            if (currentStation != null) {
                // a new start replaces the pending refetch of the earlier region
                removeMessages(1);

                // Seconds since the epoch; for example, 1,700,000,000,123 ms becomes
                // 1,700,000,000.
                long timestamp = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;

                String scheduleUrl = getApplicationContext().getString(R.string.url_base_schedule) + "?stationId=" +
                        currentStation + "&offset=0&timestamp=" + timestamp;

                mScheduleTask = new FetchScheduleTask(this, scheduleUrl);
                // Posting to this handler runs the task on the same worker thread after this
                // message returns, so fetches never overlap.
                post(mScheduleTask);
            }
        }

        @Override
        public void onFetchScheduleCompleted(Program newProgram) {
            if (newProgram != null) {
                // The TTL is added to a millisecond delay; for example, a TTL of 300000 schedules
                // the refetch after 360000 ms. A TTL of zero or less schedules none, so refreshing
                // stops until the next start intent.
                if (newProgram.getProgramTtl() > 0) {
                    // refetch, with the time then, one minute after the current program expires
                    removeMessages(1);
                    sendMessageDelayed(obtainMessage(1, mScheduleIntent), (newProgram.getProgramTtl() + TimeUnit.MINUTES.toMillis(1)));
                }
                onProgramFetched(newProgram);
            }
        }
    }

}
