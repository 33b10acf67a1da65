/*
 * Defines the playlist table under the playlist provider authority: aliases for data1 to data13,
 * the projection with its column types, and builders and getters for playlist and track URIs. Each
 * getter reads the id by segment position from the layout its builder produces.
 */
package ca.cyletra.android.data.contract;

import android.net.Uri;

import ca.cyletra.android.data.BaseContract;

public class PlaylistContract extends BaseContract {

    /**
     * FavouritesContract uses the same authority string, so URIs for the two tables differ only by
     * their first path segment, playlist or favourites.
     */
    public static final String AUTHORITY = "ca.cyletra.provider.playlist";
    public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY);

    /**
     * PLAYLIST_ID and PLAYLIST_TITLE map to data1 and data2 here, as they do in
     * FavouritesContract. From data3 on the two tables hold different fields, so their data
     * columns match only for the first two.
     */
    protected interface PlaylistCommonColumns extends BaseContract.DataColumns {
        public static final String PLAYLIST_ID = BaseContract.DataColumns.DATA1;
        public static final String PLAYLIST_TITLE = BaseContract.DataColumns.DATA2;
        public static final String TRACK_ID = BaseContract.DataColumns.DATA3;
        public static final String TRACK_TYPE = BaseContract.DataColumns.DATA4;
        public static final String TRACK_TITLE = BaseContract.DataColumns.DATA5;
        public static final String TRACK_PERFORMERS = BaseContract.DataColumns.DATA6;
        public static final String TRACK_COMPOSERS = BaseContract.DataColumns.DATA7;
        public static final String TRACK_DURATION = BaseContract.DataColumns.DATA8;
        public static final String ALBUM_TITLE = BaseContract.DataColumns.DATA9;
        public static final String APPLICATION_CODE = BaseContract.DataColumns.DATA10;
        public static final String KEY_ALBUM_COVERT_ART_EXIST = BaseContract.DataColumns.DATA11;
        public static final String KEY_ALBUM_LIBRARY_IDENTIFIER = BaseContract.DataColumns.DATA12;
        public static final String PLAYLIST_FAVOURITE = BaseContract.DataColumns.DATA13;
    }

    /**
     * All playlists table. Uses DataColumns.DATA1 - DataColumns.DATA13
     */
    public static final class Playlist implements BaseContract.BaseColumns, PlaylistCommonColumns {
        public static final String TABLE_NAME = "playlist";
        public static final String PATH_PLAYLIST = "playlist";
        public static final String PATH_TRACK = "track";

        /**
         * The projection is _id, priority, mimetype, then data1 to data13, giving 16 entries, and
         * every data column is typed TEXT.
         */
        private static final BaseContract.ProjBuilder sProjBuilder = BaseContract.ProjBuilder.init().withData(13);
        public static final String[] PROJ = sProjBuilder.buildProj();
        public static final String[] TYPE = sProjBuilder.buildType();
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        public static final Uri URI = CONTENT_URI;

        private Playlist() {
        }

        /**
         * The layout is playlist, playlist, id, so getPlaylistId reads the id at index 2.
         */
        public static Uri buildPlaylistUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_PLAYLIST).appendPath(id).build();
        }

        public static String getPlaylistId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static Uri buildPlaylistTrackUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_TRACK).appendPath(id).build();
        }

        /**
         * Uses the same index as getPlaylistId, so either getter returns the id from either URI
         * form. The keyword segment is not checked.
         */
        public static String getPlaylistTrackId(Uri uri) {
            return uri.getPathSegments().get(2);
        }

    }
}
