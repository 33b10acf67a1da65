/*
 * Parses a JSON stream of lineups into a list of LineupId objects, each with an id, a title and
 * its genres, and hands the list to the listener. The stream is given at construction and read in
 * run(). The listener is called only after the whole lineups array has been walked, so a partial
 * list is never delivered. A null stream, or any caught parse, I/O, null-pointer or illegal-state
 * failure, ends the run with no callback, so the caller cannot tell a failure from a task that
 * never ran.
 */
package ca.cyletra.android.tasks;

import ca.cyletra.android.models.Genre;
import ca.cyletra.android.utils.LogUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Used to retrieve the ids (and names) of all the channels / lineups served up by the CBC
 */
public class FetchLineupIdsTask implements Runnable {

    private static String TAG = FetchLineupIdsTask.class.getName();

    private CallbackListener mListener;
    private InputStream mInput;

    /**
     * Response callback for lineup fetch
     */
    public interface CallbackListener {
        /**
         * Called synthetically inside run(), on the thread that ran the task; the list is empty
         * when the JSON has no lineups array or the array has no elements.
         */
        void onLoadCompleted(ArrayList<LineupId> lineupIds);
    }

    /**
     * A class representing the basic properties of the CBC website lineups / channels
     *
     * TODO: Consider moving out into a separate class
     */
    public class LineupId {

        private String mId;
        private String mTitle;
        private ArrayList<Genre> genreContext;

        /**
         * LineupId is an inner, non-static class, so an instance can only be made through a
         * FetchLineupIdsTask instance, as run() does.
         */
        public LineupId(String id, String title, ArrayList<Genre> genreContext) {
            this.mId = id;
            this.mTitle = title;
            this.genreContext = genreContext;
        }

        public String getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the very list the task built, not a copy, so a caller's changes are seen by
         * every holder of this LineupId.
         */
        public ArrayList<Genre> getGenreContext() { return genreContext; }

    }

    /**
     * Constructor
     * @param listener
     * @param jsonFile Of type InputStream
     */
    public FetchLineupIdsTask(CallbackListener listener, InputStream jsonFile) {
        this.mListener = listener;
        this.mInput = jsonFile;
    }

    @Override
    public void run() {
        ArrayList<LineupId> output = new ArrayList<>();

        if(mInput != null) {
            try {
                // get the source so we can create the json object
                ObjectMapper mapper = new ObjectMapper();
                JsonNode json = mapper.readTree(mInput);

                // A document without a lineups key yields a missing node whose element iterator is
                // empty, so the listener then gets an empty list rather than an error.
                Iterator<JsonNode> iterator = json.at("/lineups").elements();

                while(iterator.hasNext()) {
                    JsonNode current = iterator.next();
                    // asText() on a missing node gives an empty string, so a lineup lacking an id
                    // or title is still added, with "" in that field.
                    String id = current.at("/id").asText();
                    String title = current.at("/title").asText();

                    ArrayList<Genre> genreContext = new ArrayList<>();
                    Iterator<JsonNode> genreNodeIterator = current.at("/genres").elements();
                    if(genreNodeIterator != null) {
                       while(genreNodeIterator.hasNext()) {
                            JsonNode currentGenre = genreNodeIterator.next();
                            String genId = currentGenre.at("/id").asText();
                            String genName = currentGenre.at("/name").asText();
                            genreContext.add(new Genre(genId, genName));
                        }
                    }

                    output.add(new LineupId(id, title, genreContext));
                }

                if(null != mListener) {
                    mListener.onLoadCompleted(output);
                }
            } catch(JsonProcessingException jpe) {
                LogUtils.LOGI(TAG, "JsonProcessingException: " + jpe);
                jpe.printStackTrace();
            } catch(IOException ioe) {
                LogUtils.LOGI(TAG, "IOException: " + ioe);
                ioe.printStackTrace();
            } catch(NullPointerException npe) {
                LogUtils.LOGE(TAG, "NullPointerException: " + npe);
                npe.printStackTrace();
            } catch(IllegalStateException illegal) {
                LogUtils.LOGE(TAG, "IllegalStateException: " + illegal);
                illegal.printStackTrace();
            }
        }
    }
}
