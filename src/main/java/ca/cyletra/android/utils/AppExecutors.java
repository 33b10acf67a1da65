/*
 * Provides one process-wide pair of executors. networkIO runs tasks on a fixed pool of three
 * threads. mainThread posts each task to a Handler on the main looper.
 */
package ca.cyletra.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: a pool for network work and one that posts to the main thread.
 */
public class AppExecutors {

    private static AppExecutors sInstance;

    /**
     * With three threads, a fourth task waits in the pool's queue until a thread is free.
     */
    private final Executor mNetworkIO = Executors.newFixedThreadPool(3);

    private final Executor mMainThread = new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post only queues the task, so execute returns before the task runs, even when called
            // from the main thread.
            mHandler.post(command);
        }
    };

    /**
     * The method is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor networkIO() {
        return mNetworkIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }
}
