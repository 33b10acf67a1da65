/*
 * Converts a lineup JSON feed into ContentValues rows, one for each item under pagedList/items
 * whose content type id is in a supported set. For each item, LineupItemHandler.parse derives a
 * playback source constant (data5) and a player id (data3) from the content type and, for some
 * types, from classification tags or from a JSON document held in the item's summary. parseSummary
 * and getMediaData decode that document into a Bundle with mediaId and mediaSource keys.
 * getMediaData also writes the chosen id to Paper storage, and parse can raise a live-event flag
 * on the application object. getBackupVideo is a separate static helper that picks a non-primary
 * media entry.
 */
package ca.cyletra.android.data.handler;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.BaseFeedHandler;
import ca.cyletra.android.utils.Constants;
import ca.cyletra.android.utils.LogUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Handler that parses the neuro lineup JSON feed to {@link ContentValues}
 */

public class NeuroHandler {

    /**
     * Defines the Json to handle tag lineup neuro feed
     */
    public final static class LineupItemHandler extends BaseFeedHandler {
        private static final String TAG = LogUtils.formatLogTag(LineupItemHandler.class);
        private static final String KEY_LINEUP_TITLE = "title";
        /**
         * A slash-separated JSON pointer path; parse prefixes "/" before calling at().
         */
        private static final String KEY_ITEMS = "pagedList/items";
        private static final String KEY_ITEM_ID = "id";
        private static final String KEY_ITEM_TYPE = "contentType/name";
        private static final String KEY_ITEM_TYPE_ID = "contentType/id";
        private static final String KEY_ITEM_TITLE = "title";
        private static final String KEY_ITEM_KICKER = "kicker";
        private static final String KEY_ITEM_SUMMARY = "summary";
        /**
         * Both image paths select the link of the first concreteImages entry; parse tries this
         * deeper nesting first and uses the ALT path when it gives empty text.
         */
        private static final String KEY_ITEM_IMAGE_URL = "summaryMultimediaItem/summaryMultimediaItem/concreteImages/0/mediaLink/href";
        private static final String KEY_ITEM_IMAGE_URL_ALT = "summaryMultimediaItem/concreteImages/0/mediaLink/href";
        private static final String KEY_ITEM_GENRE = "customTags";
        private static final String KEY_ITEM_CONTENTTYPECLASSIFICATION_TAG = "contentTypeClassificationTag/id";
        private static final String KEY_ITEM_CLASSIFICATION_TAG = "primaryClassificationTag/id";

        /**
         * These constants are written to data5 and used as mediaSource values; parseSummary
         * compares some of them as literal strings, so their text must stay in step.
         */
        public static final String LIVE_RADIO_SOURCE = "LIVE_AUDIO";
        public static final String LIVE_VIDEO_SOURCE = "LIVE_VIDEO";
        public static final String ON_DEMAND_VIDEO_SOURCE = "ON_DEMAND_VIDEO";

        public static final String YOUTUBE_SOURCE = "YOUTUBE_VIDEO";
        public static final String YOUTUBE_LIVE_SOURCE = "YOUTUBE_LIVE_VIDEO";

        //FP Integral
        public static final String FP_INTEGRAL_SOURCE = "53";
        public static final String FP_PRIMEUR_SOURCE = "59";

        public static final String WEB_RADIO_SOURCE = "ON_DEMAND_AUDIO"; //web radio
        public static final String FP_SOURCE = "ON_DEMAND_FP_AUDIO"; // FP
        public static final String PROMO_EXTERNAL_LINKING_SOURCE = "PROMO_EXTERNAL_LINKING_SOURCE";



        private static final String AUDIO_LIVE_CONTENT_TYPE="13";
        private static final String AUDIO_LIVE_CONTENT_TYPE_2="12";
        private static final String AUDIO_WEBRADIO_CONTENT_TYPE="38";
        private static final String MEDIANET_CONTENT_TYPE="1";
        private static final String AUDIO_FP_CONTENT_TYPE="53";
        private static final String AD_HOC_CONTENT_TYPE = "14";

        /**
         * Items whose contentType/id is not in this set are skipped before any row is built.
         */
        private static final Set<String> SUPPORTED_CONTENT_TYPE_IDS = new HashSet<>(Arrays.asList(AUDIO_FP_CONTENT_TYPE,AUDIO_LIVE_CONTENT_TYPE,AUDIO_LIVE_CONTENT_TYPE_2,AUDIO_WEBRADIO_CONTENT_TYPE, AD_HOC_CONTENT_TYPE, MEDIANET_CONTENT_TYPE));



        public LineupItemHandler() {
        }

        @Override
        public ArrayList<ContentValues> parse(String inputString, String contentId) {

            // Removes paragraph tags anywhere in the raw text, including inside string values,
            // before parsing.
            inputString = inputString.replace("<p>", "").replace("</p>","");
            ObjectMapper mapper = new ObjectMapper();
            try {
                ArrayList<ContentValues> cvs = new ArrayList<>();

                JsonNode root = mapper.readTree( inputString );
                // Copied into data2 of every row from this feed; missing gives "".
                String lineupTitle = root.at("/"+KEY_LINEUP_TITLE).asText();

                Iterator<JsonNode> itemsIt = root.at("/"+KEY_ITEMS).elements();

                // Kept across items
                String contentTypeClassificationTag = "";

                // Because the classification tag is only reassigned for type 53 and type 1 items,
                // a later item of another type keeps the previous value; a type 1 item tagged
                // 1000010 followed by a type 13 item makes the type 13 item trip the live-event
                // check too.
                while(itemsIt.hasNext()) {
                    // Reset per item; only a true value drops the row after the switch.
                    boolean unsupportedContentClassificationTag = false;
                    JsonNode item = itemsIt.next();
                    final ContentValues itemCv = new ContentValues();

                    String itemTypeId = item.at("/"+KEY_ITEM_TYPE_ID).asText();
                    if (!SUPPORTED_CONTENT_TYPE_IDS.contains(itemTypeId))
                        continue;
                    // Stays "" for types that set no source, such as a type 14 item whose primary
                    // tag is not 12.
                    String source = "";
                    String itemId = item.at("/" + KEY_ITEM_ID).asText();
                    String summary = item.at("/" + KEY_ITEM_SUMMARY).asText();
                    // Goes to the Android log directly rather than through LogUtils.
                    Log.d(TAG, "Test Summary: " +summary );
                    switch (itemTypeId) {

                        case AUDIO_LIVE_CONTENT_TYPE://Checks for Content Type Id 13
                        case AUDIO_LIVE_CONTENT_TYPE_2://Checks for Content Type Id 12
                            source = LIVE_RADIO_SOURCE;
                            break;
                        case AUDIO_WEBRADIO_CONTENT_TYPE:
                            // The following substring(1) drops the first character of the id; an
                            // empty id throws StringIndexOutOfBoundsException, which neither catch
                            // block in parse handles.
                            source = WEB_RADIO_SOURCE;
                           // Remove the prefix character before the mediaId
                            itemId = itemId.substring(1);
                            break;
                        case AUDIO_FP_CONTENT_TYPE:
                           // For this type data8 ends up holding the item's selfLink href instead
                           // of its summary text.
                           source = FP_SOURCE;
                            // Sends back a link to the item when parsing the feed instead of the Item id
                            summary = item.at("/selfLink/href").asText();
                            LogUtils.LOGD(TAG,"53 summary: "+summary);
                            // This value also stays in place for the following items.
                            contentTypeClassificationTag = item.at("/"+KEY_ITEM_CONTENTTYPECLASSIFICATION_TAG).asText();

                            // Only tags 50 and 59 keep the row; otherwise the source is set but
                            // the row is dropped.
                            Set<String> SUPPORTED_FP_CONTENT_CLASSIFICATION_TAG = new HashSet<>(Arrays.asList("50","59"));
                            if (!SUPPORTED_FP_CONTENT_CLASSIFICATION_TAG.contains(contentTypeClassificationTag))
                                unsupportedContentClassificationTag = true;
                            break;
                        case AD_HOC_CONTENT_TYPE:
                            //Check to see if it is an external linking promo item
                            String primaryClassificationTag = item.at("/" + KEY_ITEM_CLASSIFICATION_TAG).asText();
                            // Only primary tag 12 gets a source and a rewritten summary; other
                            // type 14 items keep the raw summary and an empty source.
                            if (primaryClassificationTag.equals("12")){
                                source = PROMO_EXTERNAL_LINKING_SOURCE;
                                summary = item.at("/" + KEY_ITEM_SUMMARY).asText();

                                // Strips braces and quotes from the summary
                                final String characterToRemove1 = "{";
                                final String characterToRemove2 = "}";
                                final String characterToRemove3 = "\"";

                                // Braces become quotes and then every quote is removed, so a
                                // summary of {"url":"x"} becomes url:x.
                                summary = summary.replace(characterToRemove1.charAt(0), '"')
                                        .replace(characterToRemove2.charAt(0), '"').replaceAll(characterToRemove3, "");
                                LogUtils.LOGD(TAG,"PROMO_EXTERNAL_LINKING_SOURCE summary: "+summary);
                            }
                            break;
                        case MEDIANET_CONTENT_TYPE:
                            contentTypeClassificationTag = item.at("/"+KEY_ITEM_CONTENTTYPECLASSIFICATION_TAG).asText();
                            Bundle parsedSummary = new Bundle();
                            // Only tags 1000010 and 1000003 are kept; 1000010 selects
                            // LIVE_VIDEO_SOURCE and 1000003 ON_DEMAND_VIDEO_SOURCE.
                            Set<String> SUPPORTED_CONTENT_CLASSIFICATION_TAG =  new HashSet<>(Arrays.asList("1000010","1000003"));
                            if (!SUPPORTED_CONTENT_CLASSIFICATION_TAG.contains(contentTypeClassificationTag))
                                unsupportedContentClassificationTag = true;
                            else if (itemId.contains("-")){
                                // Check if the itemID has a "-"
                                String[] splitId = itemId.split("-");
                                // Only an id with exactly one hyphen is cut to its second part:
                                // "abc-123" becomes "123", while "a-b-c" is kept whole; the source
                                // comes from the tag without reading the summary.
                                if (splitId.length == 2){
                                    itemId = splitId[1];
                                }
                                if (contentTypeClassificationTag.equalsIgnoreCase("1000010")){
                                    source = LIVE_VIDEO_SOURCE;

                                } else {
                                    source = ON_DEMAND_VIDEO_SOURCE;

                                }
                            } else {

                                // Get summary of the live video content
                                try {

                                // Without a hyphen the summary must be a JSON document; it stays
                                // in data8 as the raw text.
                                JsonNode summaryNode = item.at("/" + KEY_ITEM_SUMMARY);
                                summary = summaryNode.asText();

                                // The tag was already checked, so exactly one of these branches
                                // runs.
                                if (contentTypeClassificationTag.equalsIgnoreCase("1000010")) {

                                    parsedSummary = parseSummary(summary,LIVE_VIDEO_SOURCE);

                                } else if (contentTypeClassificationTag.equalsIgnoreCase("1000003")) {

                                    parsedSummary = parseSummary(summary,ON_DEMAND_VIDEO_SOURCE);
                                }

                                    // Bundle.getString returns null for a missing key, so a
                                    // summary with no primary medias entry stores null source and
                                    // id; if parseSummary throws, the catch logs it and the row
                                    // keeps an empty source and the raw id.
                                    source = parsedSummary.getString("mediaSource");
                                    Log.d(TAG, "Live Video Source: "+source);
                                    itemId = parsedSummary.getString("mediaId");
                                    LogUtils.LOGD(TAG,"Parsedsummary \n"+parsedSummary);
                                    LogUtils.LOGD(TAG,"Live Video Item Id: "+itemId);

                                } catch (Exception e) {
                                    LogUtils.LOGE(TAG,e.getMessage());
                                }

                                // Ends the switch for the summary branch; the break that follows
                                // covers the other two branches.
                                break;
                            } break ;
                        default:
                            LogUtils.LOGD(TAG,"Content type not supported");
                            itemId = "";

                    }

                    // Rows flagged by the type 53 or type 1 tag checks are left out entirely.
                    if (!unsupportedContentClassificationTag) {

                    LogUtils.LOGD(TAG,"contentId/lineu: "+contentId + " itemId: "+itemId);
                    // Column layout: data1 lineup id, data2 lineup title, data3 player id, data4
                    // type name, data5 source, data7 item title, data8 summary, data12 image link,
                    // data13 kicker, data16 custom tags.
                    itemCv.put("data1", contentId);
                    itemCv.put("data2", lineupTitle);
                    itemCv.put("data3", itemId); // item ID key for PLAYER.
                    itemCv.put("data7", item.at("/" + KEY_ITEM_TITLE).asText());
                    itemCv.put("data4", item.at("/" + KEY_ITEM_TYPE).asText());
                    // Get the image url
                    String imageUrl = item.at("/" + KEY_ITEM_IMAGE_URL).asText();
                    // asText on a missing path gives "", which selects the ALT path; that can also
                    // be "".
                    if (imageUrl.isEmpty()) {
                        LogUtils.LOGD(TAG,"nisse imageurl empty : " + item.at("/" + KEY_ITEM_IMAGE_URL_ALT).asText());
                        itemCv.put("data12", item.at("/" + KEY_ITEM_IMAGE_URL_ALT).asText());
                    } else {
                        itemCv.put("data12", item.at("/" + KEY_ITEM_IMAGE_URL).asText());
                        LogUtils.LOGD(TAG,"nisse imageurl else: " + item.at("/" + KEY_ITEM_IMAGE_URL).asText());
                    }
                    // Holds the summary as rewritten by the switch: raw text, a self link, or the
                    // stripped promo text.
                    itemCv.put("data8", summary );
                    itemCv.put("data5",  source);

                    // get returns null when customTags is absent and Jackson writes that as the
                    // text null, so data16 is never empty.
                    JsonNode genresNode = item.get(KEY_ITEM_GENRE);
                    String jsonString = mapper.writeValueAsString(genresNode);
                    LogUtils.LOGD(TAG,"====== JSON STRING ======= " +jsonString);

                    // Store the custom tags as genres
                        itemCv.put("data16",jsonString);

                    // Tells the player that it is playing a live event
                        if (contentTypeClassificationTag.equalsIgnoreCase("1000010")){

                            // The flag is raised on the application object and this parser never
                            // clears it; the tag tested may be left over from an earlier item.
                            LogUtils.LOGD(TAG,"LIVE EVENT DETECTED");
                            CbcApplication.getInstance().setOnGoingLiveEvent(true);
                        }
                    String kicker = item.at("/" +KEY_ITEM_KICKER).asText();
                    itemCv.put("data13",kicker );


                    cvs.add(itemCv);
                    }

                }

                // Empty when no item has a supported type.
                return cvs;

            } catch (JsonProcessingException e) {
                LogUtils.LOGI(TAG, "JsonProcessingException: "+ e);
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.LOGI(TAG, "IOException: "+ e);
                e.printStackTrace();
            }

            // Reached only after one of the catch blocks.
            return null;
        }

        /**
         * Chooses a decoder by case-insensitive mediaType: LIVE_VIDEO checks isLive and a promo
         * node, ON_DEMAND_VIDEO and YOUTUBE_VIDEO go straight to getMediaData, and any other
         * value, PROMO_EXTERNAL_LINKING_SOURCE included, returns an empty Bundle. Every failure,
         * including those from getMediaData, is rethrown as a plain Exception with a fixed message
         * and no cause.
         */
        public Bundle parseSummary(String jsonInput, String mediaType) throws Exception{
            LogUtils.LOGD(TAG,"parseSummary: "+mediaType);

            Bundle output = new Bundle();
            ObjectMapper mapper = new ObjectMapper();
            try {



                if (mediaType.equalsIgnoreCase("LIVE_VIDEO")) {
                    JsonNode root = mapper.readTree(jsonInput);
                    // A missing isLive reads as false, so such a summary goes down the promo path.
                    boolean isLive = root.at("/" + "isLive").asBoolean();
                    if (isLive) {
                        // currently live event
                        output = getMediaData(jsonInput);
                    } else {
                        // replaced by youtube
                        JsonNode promo = root.get("promo");
                        // When the event is not live, a promo object takes priority and its
                        // mediaId is returned as a YOUTUBE_VIDEO source; a missing mediaId gives
                        // "".
                        if (promo != null) {
                            String mediaId = promo.at("/" + "mediaId").asText();
                            output = new Bundle();
                            output.putString("mediaId", mediaId);
                            output.putString("mediaSource", "YOUTUBE_VIDEO");
                        } else {
                            output = getMediaData(jsonInput);
                        }
                    }
                } else if (mediaType.equalsIgnoreCase("ON_DEMAND_VIDEO") || mediaType.equalsIgnoreCase("YOUTUBE_VIDEO")){
                    // YOUTUBE_VIDEO still resolves through the medias array, so the result can be
                    // ON_DEMAND_VIDEO if a primary medianet entry comes last.
                    output = getMediaData(jsonInput);

                } else if (mediaType.equalsIgnoreCase("PROMO_EXTERNAL_LINKING_SOURCE")){
                    // Logs only; the returned Bundle is empty.
                    LogUtils.LOGD(TAG,"PROMO_EXTERNAL_LINKING_SOURCE jsonInput summary: "+jsonInput);
                }

            } catch (Exception e){
                throw new Exception("error with the json parser");
            }
            return output;
        }

        /**
         * Returns the id and source of the primary youtube or medianet entry of medias. No medias
         * array, or no matching primary entry, gives an empty Bundle.
         */
        public Bundle getMediaData(String jsonInput) throws Exception{

            Bundle output = new Bundle();
            ObjectMapper mapper = new ObjectMapper();
            try {

                JsonNode root = mapper.readTree(jsonInput);
                JsonNode medias = root.at("/" + "medias");
                if(medias.isArray()){

                    // Every entry is checked and later primary matches overwrite earlier ones: a
                    // primary youtube entry followed by a primary medianet entry returns
                    // ON_DEMAND_VIDEO with the medianet id, though the youtube id was already
                    // written to Paper storage.
                    for(JsonNode objNode : medias){

                        boolean isPrimary = objNode.at("/" + "isPrimary").asBoolean();
                        String mediaSource = objNode.at("/" + "mediaSource").asText();

                        if (isPrimary && mediaSource.equalsIgnoreCase("youtube")) {
                            String mediaId = objNode.at("/" + "mediaId").asText();
                            output.putString("mediaId", mediaId);
                            // keep the youtube ID
                            Paper.book().write(Constants.PaperDB.YOUTUBE_VIDEO_ID, mediaId);
                            output.putString("mediaSource", "YOUTUBE_VIDEO");
                        }

                        // Both ifs can match only one entry each pass, since mediaSource cannot
                        // equal both values.
                        if (isPrimary && mediaSource.equalsIgnoreCase("medianet") ) {
                            String mediaId = objNode.at("/" + "mediaId").asText();
                            output.putString("mediaId", mediaId);
                            output.putString("mediaSource", "ON_DEMAND_VIDEO");
                            Paper.book().write("MEDIA_ID", mediaId);
                        }


                    }
                }

            } catch (Exception e){
                throw new Exception("error with the json parser");
            }
            return output;
        }

        public static Bundle getBackupVideo(String jsonInput)throws Exception{
         LogUtils.LOGD(TAG,"getBackupVideo() json: "+jsonInput);
            Bundle output = new Bundle();

            ObjectMapper mapper = new ObjectMapper();
            try {

                JsonNode root = mapper.readTree(jsonInput);
                JsonNode medias = root.at("/" + "medias");
                // A missing medias node is not an array, so the Bundle comes back empty.
                if(medias.isArray()){

                    for(JsonNode objNode : medias){

                        boolean isPrimary = objNode.at("/" + "isPrimary").asBoolean();
                        String mediaSource = objNode.at("/" + "mediaSource").asText();
                        String mediaId = objNode.at("/" + "mediaId").asText();

                        // Only non-primary medianet entries are taken, and the last such entry
                        // wins when several match.
                        if(!isPrimary && mediaSource.equalsIgnoreCase("medianet") ) {

                            output.putString("mediaId", mediaId);

                            // For a matching entry the source resolves to ON_DEMAND_VIDEO.
                            String source = (mediaSource.equalsIgnoreCase("youtube"))? "YOUTUBE_VIDEO":"ON_DEMAND_VIDEO";

                            output.putString("mediaSource", source);

                        }

                    }
                }

            } catch (Exception e){
                // Logs the underlying message, then rethrows with a fixed message and no cause.
                LogUtils.LOGD(TAG,"error with the json parser. getBackupVideo() message: "+e.getMessage());
                throw new Exception("error with the json parser. getBackupVideo()");
            }


            return output;
        }

    }
}
