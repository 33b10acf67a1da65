package ca.cyletra.android.tasks;

import android.content.Intent;

import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Fetch task for the Drp status
 */
public class DrpFetchTask implements Runnable {


    /**
     * Tag is the fully qualified class name.
     */
    private static final String TAG = DrpFetchTask.class.getName();

    private String mUrl;
    private DrpContract.Callback mListener;

    private int mStatusCode;
    private int mRetryInSeconds;
    private String mFallbackUrl;

    private String jsonAppRootPath;
    private String jsonFallbackPath;

    public static String EXTRA_STATUS = "extra_status_code";
    public static String EXTRA_RETRY_IN_SECONDS = "extra_retry_in_seconds";
    public static String EXTRA_FALLBACK_URL = "extra_fallback_url";


    public interface DrpContract {
        interface Callback {
            /**
             * Result callback
             * @param status status code
             * @param retryInSeconds retry in seconds
             * @param fallbackUrl the fallback URL
             */
            void onFetchCompleted(int status, int retryInSeconds, String fallbackUrl);
        }
    }

    public DrpFetchTask(DrpContract.Callback callback, String url, String localeId) {
        mUrl = url;
        mListener = callback;

        // Only localeId "2" (any case) selects the English root and fallback paths; every other
        // value gets the French ones. A null localeId throws here.
        jsonAppRootPath = localeId.equalsIgnoreCase("2")? "/cbcmusicca": "/icimusiqueca";
        jsonFallbackPath = localeId.equalsIgnoreCase("2")? "/en/fallbackUrl": "/fr/fallbackUrl";
    }


    /**
     * Set the url to query
     * @param url
     */
    public void setUrl(String url) {
        mUrl = url;
    }


    /**
     *
     * @return drp response data in an intent
     */
    public Intent getResults() {
        // Holds 0/null until a fetch succeeds. A failure partway through run can leave some fields
        // from the new response and some from the old one.
        Intent output = new Intent();

        output.putExtra(EXTRA_STATUS, mStatusCode);
        output.putExtra(EXTRA_RETRY_IN_SECONDS, mRetryInSeconds);
        output.putExtra(EXTRA_FALLBACK_URL, mFallbackUrl);

        return output;
    }


    @Override
    public void run() {
        try {
            String responseString = NetworkUtils.downloadString(mUrl);

            LogUtils.LOGD(TAG, "DRP response string " + responseString);

            ObjectMapper drpMapper = new ObjectMapper();
            JsonNode drpNode = drpMapper.readTree(responseString);

            // The node under the app root holds a JSON string, not an object, so it is parsed a
            // second time below.
            String statusJson = drpNode.at(jsonAppRootPath).asText();

            ObjectMapper mapper = new ObjectMapper();
            JsonNode json = mapper.readTree(statusJson);

            // Jackson's asInt gives 0 for a missing node, so an absent status or retry reads as 0.
            mStatusCode = json.at("/httpStatusCode").asInt();
            mRetryInSeconds = json.at("/retryInSeconds").asInt();
            mFallbackUrl = json.at(jsonFallbackPath).asText();

            // The listener is only called after every field parsed. Any exception skips it and is
            // only logged.
            if(null != mListener) {
                mListener.onFetchCompleted(mStatusCode, mRetryInSeconds, mFallbackUrl);
            }
        } catch(Exception e) {
            LogUtils.LOGE(TAG, "ERROR querying DRP service");
        }
    }
}
