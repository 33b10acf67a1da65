/*
 * Serves the playlist and favourites tables of a PlaylistDatabase under one authority. Each
 * matched code becomes a SelectionBuilder naming the table and, for the single-id patterns, a
 * filter on data1 or data3. Queries, inserts and the other operations are left to BaseProvider,
 * which works from these builders.
 */
package ca.cyletra.android.data.provider;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ca.cyletra.android.data.BaseProvider;
import ca.cyletra.android.data.contract.FavouritesContract;
import ca.cyletra.android.data.contract.PlaylistContract;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.data.utils.SelectionBuilder;
import ca.cyletra.android.utils.LogUtils;

public class PlaylistProvider extends BaseProvider {

    private static final String TAG = LogUtils.formatLogTag(PlaylistProvider.class);

    /** This is a list of all playlist sets */
    private static final int PLAYLISTS = 100;
    private static final int PLAYLIST_ID = 101;
    private static final int TRACK_ID = 110;

    private static final int FAVOURITES = 111;
    private static final int FAVOURITE_ID = 112;


    static {
        // Entries share the static matcher with LineupProvider and are told apart by authority.
        // For example, playlist/track/T9 gives TRACK_ID, and "*" matches exactly one segment.
        sUriMatcher.addURI("ca.cyletra.provider.playlist", "playlist", PLAYLISTS);

        sUriMatcher.addURI("ca.cyletra.provider.playlist", "playlist/playlist/*", PLAYLIST_ID);

        sUriMatcher.addURI("ca.cyletra.provider.playlist", "playlist/track/*", TRACK_ID);

        sUriMatcher.addURI("ca.cyletra.provider.playlist", "favourites", FAVOURITES);

        sUriMatcher.addURI("ca.cyletra.provider.playlist", "favourites/fav_playlist/*", FAVOURITE_ID);
    }

    @Override
    protected SQLiteOpenHelper sqLiteOpenHelper() {
        return new PlaylistDatabase(getContext());
    }

    @Override
    protected String type(Uri uri) {
        // One directory MIME type is returned for every Uri, favourites included.
        return "vnd.android.cursor.dir/vnd.ca.cbc.provider.playlist.playlist";
    }

    @Override
    protected SelectionBuilder buildSelectionBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PLAYLISTS:
                return builder.table("playlist");
            // Filters on data1, the id read from the Uri by the contract helper. The track pattern
            // below filters on data3 instead.
            case PLAYLIST_ID: {
                final String playlistId = PlaylistContract.Playlist.getPlaylistId(uri);
                return builder.table("playlist")
                        .where("data1=?", playlistId);
            }
            case TRACK_ID: {
                final String trackId = PlaylistContract.Playlist.getPlaylistTrackId(uri);
                return builder.table("playlist")
                        .where("data3=?", trackId);
            }
            case FAVOURITES:
                return builder.table("favourites");
            // Favourites reuse data1 as the playlist id column, in their own table.
            case FAVOURITE_ID: {
                final String favPlaylistId = FavouritesContract.Favourites.getFavPlaylistId(uri);
                return builder.table("favourites")
                        .where("data1=?", favPlaylistId);
            }
            default:
                // Unregistered Uris throw, so no operation here can reach a table without a
                // matched pattern.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
