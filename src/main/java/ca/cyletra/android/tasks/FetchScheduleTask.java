/*
 * Downloads one schedule JSON document, turns its title, summary, artwork and time-to-live into a
 * Program and passes it to the listener. All the work happens in run(). The listener is called
 * only on success; every failure is logged and swallowed with no callback.
 */
package ca.cyletra.android.tasks;

import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.Normalizer;

/**
 * Schedule fetch task
 */
public class FetchScheduleTask implements Runnable {

    public interface OnRequestCompletedListener {
        void onFetchScheduleCompleted(Program program);
    }

    private OnRequestCompletedListener callbackListener = null;

    private String TAG = FetchScheduleTask.class.getName();

    private String url;


    /**
     * Constructor
     * @param target
     * @param url
     */
    public FetchScheduleTask(OnRequestCompletedListener target, String url) {
        this.callbackListener = target;
        this.url = url;
        LogUtils.LOGD(TAG, "FetchScheduleTask - url " + url);
    }

    @Override
    public void run() {
        try {
            String responseString = NetworkUtils.downloadString(url);

            LogUtils.LOGD(TAG, "schedule response string " + responseString + ", \n URL: " + url);

            ObjectMapper mapper = new ObjectMapper();
            JsonNode scheduleJson = mapper.readTree(responseString);

            LogUtils.LOGD(TAG, "Is Title null? : " + scheduleJson.at("/Title").isNull());

            // The isNull() checks handle explicit JSON nulls: asText() on {"Title": null} would
            // give the text "null", while a missing key already gives "".
            String programTitle = scheduleJson.at("/Title").isNull() ? "" : scheduleJson.at("/Title").asText();
            String programSummary = scheduleJson.at("/Summary").isNull() ? "" : scheduleJson.at("/Summary").asText();

            JsonNode imageUrlSet = scheduleJson.at("/ImageUrlSet");
            // Artwork comes from ImageUrlSet.v2x3. When ImageUrlSet is an explicit null the
            // artwork stays empty and, because of the check below, no /Image fallback is tried.
            // When ImageUrlSet is absent it is a missing node, not null, so the fallback does run.
            String programArtwork = imageUrlSet.isNull() ? "" : imageUrlSet.at("/v2x3").isNull() ? "" : imageUrlSet.at("/v2x3").asText();

            // Artwork not specified - fall back on getting image directly from /Image node
            if (!imageUrlSet.isNull() && programArtwork.isEmpty()) {
                programArtwork = scheduleJson.at("/Image").isNull() ? "" : scheduleJson.at("/Image").asText();
            }

            // Decomposing to NFD and then deleting combining marks strips accents: "é" becomes "e"
            // plus a combining acute, which leaves a plain "e" in the URL.
            programArtwork = Normalizer.normalize(programArtwork, Normalizer.Form.NFD);
            programArtwork = programArtwork.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

            LogUtils.LOGD(TAG, "Program artwork " + programArtwork);

            // A missing or non-numeric Ttl gives 0.
            int programTtl = scheduleJson.at("/Ttl").asInt();

            if(null != callbackListener) {
                Program programmeInfo = new Program(programTitle, programSummary, programArtwork, programTtl);

                callbackListener.onFetchScheduleCompleted(programmeInfo);
            }
        } catch(JsonProcessingException jsonProcessEx) {
            LogUtils.LOGI(TAG, "JsonProcessingException: " + jsonProcessEx);
            jsonProcessEx.printStackTrace();
        } catch(IOException ioex) {
            LogUtils.LOGI(TAG, "IOException: " + ioex);
            ioex.printStackTrace();
        } catch (Exception e) {
            LogUtils.LOGI(TAG, "IOException: " + e);
            e.printStackTrace();
        }
    }
}
