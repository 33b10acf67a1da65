/*
 * Defines the lineup table for the lineup provider authority: named aliases for generic data
 * columns, the projection with its column types, and helpers that build and parse content URIs.
 * Each built URI starts with the lineup table segment, followed by a path keyword and zero, one or
 * two ids. The getters read ids back by fixed segment position, so each builder and its getter
 * must keep the same layout.
 */
package ca.cyletra.android.data.contract;

import android.net.Uri;

import ca.cyletra.android.data.BaseContract;

public final class LineupContract extends BaseContract {

    public static final String AUTHORITY = "ca.cyletra.provider.lineup";
    public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY);

    protected interface LineupCommonColumns extends BaseContract.DataColumns {
        public static final String LINEUP_ID = BaseContract.DataColumns.DATA1;
        public static final String LINEUP_TITLE = BaseContract.DataColumns.DATA2;
        public static final String ITEM_ID = BaseContract.DataColumns.DATA3;
        public static final String ITEM_TYPE = BaseContract.DataColumns.DATA4;
        public static final String ITEM_SOURCE = BaseContract.DataColumns.DATA5;
        public static final String ITEM_SOURCE_ID = BaseContract.DataColumns.DATA6;
        public static final String ITEM_TITLE = BaseContract.DataColumns.DATA7;
        public static final String ITEM_DESCRIPTION = BaseContract.DataColumns.DATA8;
        public static final String ITEM_URL = BaseContract.DataColumns.DATA9;
        /**
         * data10 and data11 have no alias here, but withData(17) still puts them in the
         * projection.
         */
        public static final String ITEM_IMG_LARGE = BaseContract.DataColumns.DATA12;
        public static final String ITEM_KICKER = BaseContract.DataColumns.DATA13;
        public static final String ITEM_LAST_UPDATED = BaseContract.DataColumns.DATA14;
        public static final String ITEM_PLAYBACK_STATE = BaseContract.DataColumns.DATA15;
        public static final String ITEM_GENRE = BaseContract.DataColumns.DATA16;
        public static final String ITEM_GENRE_ID = BaseContract.DataColumns.DATA17;
    }

    /**All lineup items table. Uses DataColumns.DATA1 - DataColumns.DATA17*/
    public static final class Lineup implements BaseContract.BaseColumns, LineupCommonColumns {
        public static final String TABLE_NAME = "lineup";
        public static final String PATH_LINEUP = "lineup";
        public static final String PATH_ITEM = "item";
        public static final String PATH_LINEUP_ID_ITEM_ID = "lineup_id_item_id";
        public static final String PATH_CURRENT_ITEM = "current_item";

        //item type values
        public static final String TYPE_WEB_RADIO = "web_radio";
        public static final String TYPE_LIVE_RADIO = "live_radio";

        /**
         * Integer markers for ITEM_PLAYBACK_STATE: 1 for the current item, 0 for any other.
         */
        public static final int PLAYBACK_STATE_CURRENT = 1;
        public static final int PLAYBACK_STATE_NOT_CURRENT = 0;

        /**
         * The projection is _id, priority, mimetype and data1 to data17, giving 20 entries. TYPE
         * holds INTEGER, INTEGER, TEXT, then TEXT for each data column.
         */
        private static final BaseContract.ProjBuilder sProjBuilder = BaseContract.ProjBuilder.init().withData(17);
        public static final String[] PROJ = sProjBuilder.buildProj();
        public static final String[] TYPE = sProjBuilder.buildType();
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        public static final Uri URI = CONTENT_URI;

        private Lineup() {
        }

        public static Uri buildLineupUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_LINEUP).appendPath(id).build();
        }

        /**
         * Works on URIs from both buildLineupUri and buildLineupItemUri, because both put the id
         * at index 2 after the table and keyword segments. The keyword is not checked.
         */
        public static String getLineupId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static Uri buildLineupItemUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_ITEM).appendPath(id).build();
        }

        public static String getLineupItemId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        /**
         * The path is lineup, lineup_id_item_id, lineupId, itemId, so index 2 holds the lineup id
         * and index 3 holds the item id.
         */
        public static Uri buildLineupIdItemIdUri(String lineupId, String lineupItemId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_LINEUP_ID_ITEM_ID).appendPath(lineupId).appendPath(lineupItemId).build();
        }

        public static String getItemIdForLineupId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

        /**
         * This form has only two path segments. The current-item getters below need the longer
         * form from buildSetCurrentItemUri, because get(2) on this URI throws
         * IndexOutOfBoundsException.
         */
        public static Uri buildCurrentItemUri() {
            return CONTENT_URI.buildUpon().appendPath(PATH_CURRENT_ITEM).build();
        }

        /**
         * The layout is lineup, current_item, rowId, lineupId, so rowId is read back at index 2
         * and lineupId at index 3.
         */
        public static Uri buildSetCurrentItemUri(String rowId, String lineupId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CURRENT_ITEM).appendPath(rowId).appendPath(lineupId).build();
        }

        public static String getCurrentLineupItemRowId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static String getCurrentLineupItemLineupId(Uri uri) {
            return uri.getPathSegments().get(3);
        }

    }
}
