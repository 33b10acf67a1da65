/*
 * Checks the favourites round trip of PlaylistDatabase: an id is absent, present after
 * addToFavourites with a Bundle carrying it, and absent again after removeFromFavourites.
 */
package ca.cyletra.android.data.db;

import android.os.Bundle;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {

    @Test
    public void favouriteIsAddedCheckedAndRemoved() {
        PlaylistDatabase db = PlaylistDatabase.getInstance();
        // The id later passed to isFavourite and removeFromFavourites is the one stored under
        // play_source_id.
        Bundle args = new Bundle();
        args.putString("play_source_id", "1234");
        args.putString("play_title", "Jazz web radio");
        args.putString("play_lineup_artwork", "http://127.0.0.1:8089/img/jazz.jpg");
        args.putString("play_source", "ON_DEMAND_AUDIO");

        // Checked before adding, since the database is a shared instance and a leftover entry
        // would hide whether the add worked.
        assertFalse(db.isFavourite("1234"));
        db.addToFavourites(args);
        assertTrue(db.isFavourite("1234"));
        db.removeFromFavourites("1234");
        assertFalse(db.isFavourite("1234"));
    }
}
