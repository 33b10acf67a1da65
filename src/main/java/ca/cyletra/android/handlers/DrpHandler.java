/*
 * Turns request messages into HTTP fetches, and fetch results into Intents for a listener. A
 * message whose obj is an Intent carrying both a URL and a locale id creates a DrpFetchTask. That
 * task gets this handler as its callback and is posted to this handler's queue. onFetchCompleted
 * then cancels pending runs on success, or reposts the same task after the server's delay on a
 * 503, and always passes an Intent to the listener. The most recently created task is kept in a
 * field that these steps and destroy share.
 */
package ca.cyletra.android.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import ca.cyletra.android.tasks.DrpFetchTask;

import java.net.HttpURLConnection;

/**
 * Runs a DrpFetchTask on this handler's looper and reports each result to the listener as an
 * Intent with action "ca.cyletra.DRP.RECEIVER".
 */
public class DrpHandler extends Handler implements DrpFetchTask.DrpContract.Callback {

	private DrpFetchTask mDrpFetchTask;
	private DrpHandlerContract.Listener mListener;

	private final int mRetryThreshold = 5;
	private int mRetryAttempts = 0;

	public final static String DRP_EXTRA_URL = "DRP_EXTRA_URL";
	public final static String DRP_EXTRA_LOCALE_ID = "DRP_EXTRA_LOCALE_ID";

	public DrpHandler(Looper looper, DrpHandlerContract.Listener listener) {
		super(looper);
		mListener = listener;
	}

	public void destroy() {
		this.removeCallbacks(mDrpFetchTask);
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.obj instanceof Intent) {
			Intent intent = (Intent)msg.obj;
			String url = intent.getStringExtra(DRP_EXTRA_URL);
			String localeId = intent.getStringExtra(DRP_EXTRA_LOCALE_ID);

			// Messages missing either extra are dropped silently and leave any earlier task in
			// place.
			if (url != null && localeId != null) {
				mDrpFetchTask = new DrpFetchTask(this, url, localeId);
				this.post(mDrpFetchTask);
			}
		}
	}

	@Override
	public void onFetchCompleted(int statusCode, int retryInSeconds, String fallbackUrl) {
		// Initialize the intent
		Intent receiverIntent = new Intent("ca.cyletra.DRP.RECEIVER");

		// First let evaluate if everything was good.
		if(statusCode == HttpURLConnection.HTTP_OK) {
			// Cancels any retry of this task that is still queued.
			this.removeCallbacks(mDrpFetchTask);
			receiverIntent.putExtra("drp_status", true);
		}

		// Now check what statusCode is
		// Service Unavailable
		if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE && retryInSeconds > 0) {
			// Retry mechanism
			this.postDelayed(mDrpFetchTask, retryInSeconds * DateUtils.SECOND_IN_MILLIS);
			// Example: retryInSeconds 30 reposts the task 30 * 1000 = 30000 ms later. A 503 with a
			// zero or negative delay, or any code other than 200 and 503, adds no extras at all.
			receiverIntent.putExtra("drp_status", false);
			receiverIntent.putExtra("drp_fallback_url", fallbackUrl);
		}

		// Update the Listener
		if (mListener != null) {
			// The listener is called for every status, so it must handle an Intent that has no
			// drp_status extra.
			mListener.onFetchStatusCompleted(receiverIntent);
		}
	}

	public interface DrpHandlerContract {
		interface Listener {
			void onFetchStatusCompleted(Intent intent);
		}
	}
}
