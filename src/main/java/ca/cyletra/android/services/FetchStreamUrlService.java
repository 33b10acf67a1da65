/*
 * Resolves a playable stream URL for a track on the IntentService worker thread and broadcasts the
 * result locally. It first makes sure the audio service holds its wake and wifi locks, then
 * downloads the JSON at the medianet URL and reads its url field. A broadcast carrying that URL,
 * or null when the download or parsing failed, is sent together with the track id so the receiver
 * can match it to its request. Finally the wakeful intent is completed, so the service expects to
 * be started through WakefulReceiver.
 */
package ca.cyletra.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.receivers.WakefulReceiver;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class FetchStreamUrlService extends IntentService {

    public static final String EXTRA_MEDIANET_URL = "stream_service_medianet_url";
    public static final String EXTRA_TRACK_ID = "stream_service_trackId";

    private static final String TAG = FetchStreamUrlService.class.getName();

    public FetchStreamUrlService() {
        super(FetchStreamUrlService.class.getSimpleName());
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles queued intents on one worker thread, so this urgent-audio priority
        // also applies to later intents handled on that thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        LogUtils.LOGE(TAG, "onHandleIntent...");
        String trackId = intent.getStringExtra(EXTRA_TRACK_ID);
        // stays null when medianet fails, so the playlist manager leaves FETCHING
        String streamUrl = null;
        try {
            String medianetUrl = intent.getStringExtra(EXTRA_MEDIANET_URL);

            // Locks are acquired only when at least one of them is missing; if both are already
            // held, nothing is done.
            if (CbcApplication.getAudioService().wakeLockNull() || CbcApplication.getAudioService().wifiLockNull()) {
                CbcApplication.getAudioService().acquireLocks();
            }

            String responseOutput = NetworkUtils.downloadString(medianetUrl);

            ObjectMapper mapper = new ObjectMapper();
            if (responseOutput != null) {
                JsonNode rootMapping = mapper.readTree(responseOutput);
                // A response without a url field yields a missing node whose asText is an empty
                // string, so the broadcast then carries "" rather than null.
                streamUrl = rootMapping.at("/url").asText();
            } else {
                LogUtils.LOGE(TAG, "timout calling timeoutPauseApp");
            }
        } catch (JsonProcessingException e) {
            LogUtils.LOGI(TAG, "JsonProcessingException: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.LOGI(TAG, "IOException: " + e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            LogUtils.LOGI(TAG, "NullPointer: " + e);
            e.printStackTrace();
        }
        Intent receiverIntent = new Intent();
        receiverIntent.setAction("ca.cyletra.fetchstream.RECEIVER");
        receiverIntent.putExtra("stream_receiver_stream_url", streamUrl);
        receiverIntent.putExtra("stream_receiver_track_id", trackId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);
        // Releases the wake lock taken by WakefulReceiver, only after the result has been
        // broadcast.
        WakefulReceiver.completeWakefulIntent(intent);
    }
}
