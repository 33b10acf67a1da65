/*
 * Two static helpers: a blocking HTTP GET that returns the response body as a string, and a
 * one-off wake-up alarm that broadcasts to AlarmReceiver three seconds later. The class has the
 * same simple name as the platform alarm service, so the platform type is written fully qualified.
 * downloadString rebuilds the shared OkHttp client on every call.
 */
package ca.cyletra.android.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.receivers.AlarmReceiver;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AlarmManager {

    private static String TAG = AlarmManager.class.getSimpleName();

    public static final int DEFAULT_CONNECTION_TIMEOUT = 5 * 1000; //5 s
    public static final int DEFAULT_READ_TIMEOUT = 5 * 1000;//5 s

    private static OkHttpClient sClient;

    private static void setClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

        sClient = clientBuilder.build();
    }

    /**
     * Blocks the calling thread until the request ends. It returns the body on a 2xx status and
     * null on a socket timeout, and throws IllegalStateException on any other status; other
     * IOExceptions reach the caller.
     */
    public static String downloadString(String urlString, Context context) throws IOException {
        setClient();
        LogUtils.LOGD(TAG, "downloadString request url: " + urlString);
        Request request = new Request.Builder()
                .url(urlString)
                .build();

        String contentAsString = null;
        Response response = null;
        int tryNumber = 0;

        // a single attempt; a timeout returns null
        while (tryNumber < 1) {
            try {
                response = sClient.newCall(request).execute();
                LogUtils.LOGE(TAG, "response code: " + response.code());
                LogUtils.LOGE(TAG, "network " + CbcApplication.getAudioService());
                if (!response.isSuccessful()) {
                    // The timeout handler does not catch this, so it reaches the caller after the
                    // finally block has closed the body.
                    throw new IllegalStateException("GET Request on '" + urlString + "' resulted in " + response.code());
                } else {
                    // Reads the whole body into memory; the finally block still runs afterwards.
                    return response.body().string();
                }
            } catch (SocketTimeoutException se) {
                LogUtils.LOGE(TAG, "tryNumber: " + tryNumber + " socketTimeout message: \n" + se.getMessage());
                LogUtils.LOGE(TAG, "failed: " + tryNumber + " url: " + urlString);
                se.printStackTrace();
                if (tryNumber == 0) {
                    LogUtils.LOGE(TAG, "downliadString retries = 5 FAIL - should update UI");
                    return contentAsString;
                }
            } finally {
                LogUtils.LOGD(TAG, "downloadStrnig FINALLY ");
                // Runs on every exit from the try, including the returns and thrown exceptions, so
                // each response body is closed.
                if (response != null && response.body() != null)
                    response.body().close();
            }
            tryNumber++;
        }
        LogUtils.LOGE(TAG, "downloadString returning null...");
        return contentAsString;
    }


    public static void setWakeFromDozeAlarm(Context context) {
        LogUtils.LOGD("setWakeFromDozeAlarm", "setWakeFromDozeAlarm");
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
        // new call replaces any alarm still pending rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                                                                 intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP counts in wall-clock time and wakes the device.
        long triggerTime = System.currentTimeMillis() + 3 * 1000;
        // API 23 and up can fire during Doze through setExactAndAllowWhileIdle; API 19 to 22 need
        // setExact because set is inexact from 19; below that, set is exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }


    }


}
