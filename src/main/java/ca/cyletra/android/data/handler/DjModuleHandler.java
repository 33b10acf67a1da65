/*
 * Turns a DJ-module JSON feed into one ContentValues row per element of its top-level tracks
 * array, each tagged with the caller's contentId in data1. Fields are read with JSON pointers, so
 * a missing field becomes an empty string or false instead of an error. A parse failure is logged
 * and returns null, so callers must tell null (unreadable input) apart from an empty list (no
 * tracks).
 */
package ca.cyletra.android.data.handler;

import android.content.ContentValues;

import ca.cyletra.android.data.BaseFeedHandler;
import ca.cyletra.android.utils.LogUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handler that parses the DJ module JSON feed to {@link ContentValues}
 */

public class DjModuleHandler {

    public static final class PlaylistHandler extends BaseFeedHandler {

        private static final String TAG = LogUtils.formatLogTag(PlaylistHandler.class);


        /**
         * Read from each track, not from the feed root.
         */
        private static final String KEY_APPLICATION_CODE = "applicationCode";

        private static final String KEY_TRACKS = "tracks";

        private static final String KEY_TRACK_ID = "wamId";
        private static final String KEY_TRACK_TYPE = "trackTypeId";
        private static final String KEY_TRACK_TITLE = "trackTitle";
        private static final String KEY_TRACK_PERFORMERS = "performers";
        private static final String KEY_TRACK_COMPOSERS = "composers";
        private static final String KEY_TRACK_DURATION = "duration";
        private static final String KEY_ALBUM_TITLE = "albumTitle";
        private static final String KEY_ALBUM_COVERT_ART_EXIST = "albumCoverArtExists";
        private static final String KEY_ALBUM_LIBRARY_IDENTIFIER = "albumLibraryIdentifier";


        public PlaylistHandler() {
        }

        @Override
        public ArrayList<ContentValues> parse(String inputString, String contentId) {

            LogUtils.LOGI(TAG, "parse(...) contentId = " + contentId);


            ObjectMapper mapper = new ObjectMapper();
            try {

                ArrayList<ContentValues> list = new ArrayList<>();

                JsonNode root = mapper.readTree( inputString );
                // A missing tracks node is a Jackson MissingNode whose element iterator is empty,
                // so the result is an empty list rather than null.
                JsonNode tracksNode = root.at("/"+KEY_TRACKS);

                Iterator<JsonNode> tracksIt = tracksNode.elements();

                while(tracksIt.hasNext()) {
                    JsonNode track = tracksIt.next();

                    final ContentValues trackCv = new ContentValues();

                    // Column layout: data1 content id, data3 track id, data4 type, data5 title,
                    // data6 performers, data7 composers, data8 duration, data9 album title, data10
                    // application code, data11 cover flag, data12 album library id.
                    trackCv.put("data1", contentId);
                    trackCv.put("data3", track.at("/"+KEY_TRACK_ID).asText());
                    trackCv.put("data5", track.at("/"+KEY_TRACK_TITLE).asText());
                    trackCv.put("data4", track.at("/"+KEY_TRACK_TYPE).asText());
                    // performers is read with asText, so a JSON array or object here yields ""
                    // rather than its contents.
                    trackCv.put("data6", track.at("/"+KEY_TRACK_PERFORMERS).asText());
                    trackCv.put("data7", track.at("/"+KEY_TRACK_COMPOSERS).asText());
                    trackCv.put("data8", track.at("/"+KEY_TRACK_DURATION).asText());
                    trackCv.put("data9", track.at("/"+KEY_ALBUM_TITLE).asText());
                    trackCv.put("data10", track.at("/"+KEY_APPLICATION_CODE).asText());
                    // Stored as a boolean; a missing field gives false.
                    trackCv.put("data11", track.at("/"+KEY_ALBUM_COVERT_ART_EXIST).asBoolean());
                    trackCv.put("data12", track.at("/"+KEY_ALBUM_LIBRARY_IDENTIFIER).asText());

                    list.add(trackCv);
                }

                return list;

            } catch (JsonProcessingException e) {
                LogUtils.LOGI(TAG, "JsonProcessingException: "+ e);
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.LOGI(TAG, "IOException: "+ e);
                e.printStackTrace();
            }


            // Reached only after one of the catch blocks; a successful parse returns from inside
            // the try.
            return null;
        }
    }
}
