/*
 * Defines the column names, projection, types and URIs for the favourites table under the playlist
 * provider authority. The generic columns data1 to data8 are renamed for playlist fields. The
 * projection is built once from the shared base columns plus those eight.
 */
package ca.cyletra.android.data.contract;

import android.net.Uri;

import ca.cyletra.android.data.BaseContract;

public class FavouritesContract extends BaseContract {

    public static final String AUTHORITY = "ca.cyletra.provider.playlist";
    public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY);

    protected interface PlaylistCommonColumns extends BaseContract.DataColumns {
        public static final String PLAYLIST_ID = BaseContract.DataColumns.DATA1;
        public static final String PLAYLIST_TITLE = BaseContract.DataColumns.DATA2;
        public static final String PLAYLIST_IMAGE = BaseContract.DataColumns.DATA3;
        public static final String PLAYLIST_SOURCE = BaseContract.DataColumns.DATA4;
        public static final String PLAYLIST_TYPE = BaseContract.DataColumns.DATA5;
        public static final String PLAYLIST_GENRE = BaseContract.DataColumns.DATA6;
        public static final String PLAYLIST_GENRE_ID = BaseContract.DataColumns.DATA7;
        public static final String PLAYLIST_ORDER = BaseContract.DataColumns.DATA8;
    }

    /**
     * All playlist items table.
     * Uses DataColumns.DATA1 - DataColumns.DATA8
     */
    public static final class Favourites implements BaseContract.BaseColumns, PlaylistCommonColumns {
        public static final String TABLE_NAME = "favourites";
        public static final String PATH_FAVOURITES = "fav_playlist";

        /**
         * The projection order is _id, priority, mimetype, then data1 to data8, giving 11 entries.
         * TYPE holds INTEGER, INTEGER, TEXT, then TEXT for each data column.
         */
        private static final BaseContract.ProjBuilder sProjBuilder = BaseContract.ProjBuilder.init().withData(8);
        public static final String[] PROJ = sProjBuilder.buildProj();
        public static final String[] TYPE = sProjBuilder.buildType();
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

        private Favourites() {
        }

        /**
         * Appends fav_playlist and the id after the favourites table segment, so the id lands at
         * path segment index 2.
         */
        public static Uri buildFavPlaylistUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_FAVOURITES).appendPath(id).build();
        }

        /**
         * Reads index 2 to match the favourites, fav_playlist, id layout that buildFavPlaylistUri
         * produces. The keyword segment is not checked.
         */
        public static String getFavPlaylistId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

    }
}
