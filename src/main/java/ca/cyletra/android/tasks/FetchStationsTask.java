package ca.cyletra.android.tasks;

import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.utils.LogUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fetch stations task - <br />
 *  Parses the stations JSON from the source stream and reports the resulting regions
 *  to {@link OnRequestCompletedListener#onFetchStationsCompleted(ArrayList)}.
 */
public class FetchStationsTask implements Runnable {

    private OnRequestCompletedListener callbackListener = null;

    private String TAG = FetchStationsTask.class.getName();

    private InputStream mSource;
    /**
     * Replaced by the constructor argument.
     */
    private String mApplicationCode = "";

    /**
     * Interface definition for a callback to be invoked when Stations request has completed.
     */
    public interface OnRequestCompletedListener {
        /**
         * Called when a livestation request has completed.
         * @param regions the array of stations parsed from the source.
         */
        void onFetchStationsCompleted(ArrayList<Region> regions);
    }

    /**
     * Constructor
     * @param target OnRequestCompletedListener listener to receive callback
     */
    public FetchStationsTask(OnRequestCompletedListener target, String appCode) {
        // The source stream is not set here; setSource must be called before run.
        callbackListener = target;

        mApplicationCode = appCode;
    }

    @Override
    public void run() {
        try {
            // Read the JSON from the file
            ObjectMapper mapper = new ObjectMapper();
            ArrayList<Region> output = new ArrayList<>();

            // run catches only parse and I/O exceptions, so any other exception here or below
            // leaves run uncaught.
            JsonNode json = mapper.readTree(mSource);

            LogUtils.LOGD(TAG, "stationsFetch JN: " + json);
            LogUtils.LOGD(TAG, "stationsFetch IS: " + mSource.toString());

            // A missing "stations" node yields an empty iterator, and the listener then receives
            // an empty list.
            Iterator<JsonNode> stations = json.at("/stations").elements();

            while (stations.hasNext()) {
                JsonNode node = stations.next();
                String id = node.at("/id").asText();
                String name = node.at("/name").asText();
                String codeName = node.at("/codeName").asText();
                // Nested path; a station without a schedule link gets "".
                String schedule = node.at("/scheduleLink/href").asText();
                String wamId = node.at("/wamId").asText();

                // create the station
                Region r = new Region(id, name, codeName);
                r.setScheduleLink(schedule);

                // The region is added before its track is attached. Both refer to the same object,
                // so the list still sees the track.
                output.add(r);

                // create the wam track for this station
                CBCAudioTrack t = new CBCAudioTrack(wamId, name, mApplicationCode, "0");

                // associate the wamtrack with the station
                r.setAssociatedTrack(t);
            }

            if (callbackListener != null) {
                callbackListener.onFetchStationsCompleted(output);
            }
        } catch(JsonProcessingException jpe) {
            LogUtils.LOGI(TAG, "JsonProcessingException: " + jpe);
            jpe.printStackTrace();
        } catch(IOException ioe) {
            LogUtils.LOGI(TAG, "IOException: " + ioe);
            ioe.printStackTrace();
        }
    }

    /**
     * Set the inputdata for the task<br/>
     * The source will be parsed as json and missing nodes will be handled gracefully
     * @param stream InputStream
     */
    public void setSource(InputStream stream) {
        this.mSource = stream;
    }

    /**
     * Unregisters the listener
     */
    public void unregisterListener() {
        // After this, run still parses the source but delivers nothing.
        callbackListener = null;
    }
}
