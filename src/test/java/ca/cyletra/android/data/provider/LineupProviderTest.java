/*
 * Parses one hero item with LineupItemHandler, inserts the rows through the content resolver and
 * queries them back by the hero lineup URI, checking which column each parsed field lands in. The
 * test links the handler's output to the provider's storage: data2 holds the page title, data3 the
 * item id, data7 the item title, data5 the source type and data12 the first concrete image link.
 */
package ca.cyletra.android.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ca.cyletra.android.data.contract.LineupContract;
import ca.cyletra.android.data.handler.NeuroHandler;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineupProviderTest {

    @Test
    public void parsedPageIsStoredAndReadBack() {
        // The title is wrapped in a p tag and the content type id is 13; the assertions expect the
        // stored title Live without the tag and LIVE_AUDIO in data5.
        String feed = "{\"title\":\"Featured\",\"pagedList\":{\"items\":[{\"id\":\"74\",\"title\":\"<p>Live</p>\","
                + "\"kicker\":\"On air\",\"summary\":\"Live radio\",\"contentType\":{\"id\":13,\"name\":\"Live Radio\"},"
                + "\"summaryMultimediaItem\":{\"concreteImages\":[{\"mediaLink\":{\"href\":\"http://127.0.0.1:8089/img/live.jpg\"}}]},"
                + "\"customTags\":[]}]}}";
        ArrayList<ContentValues> rows = new NeuroHandler.LineupItemHandler().parse(feed, "hero");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = LineupContract.Lineup.buildLineupUri("hero");

        // bulkInsert returns the number of rows inserted, here one per parsed item.
        assertEquals(1, resolver.bulkInsert(uri, rows.toArray(new ContentValues[0])));

        Cursor c = resolver.query(uri, LineupContract.Lineup.PROJ, null, null, null);
        // moveToFirst also positions the cursor on the row, which the getString calls below need.
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals("Featured", c.getString(c.getColumnIndex("data2")));
        assertEquals("74", c.getString(c.getColumnIndex("data3")));
        assertEquals("Live", c.getString(c.getColumnIndex("data7")));
        assertEquals("LIVE_AUDIO", c.getString(c.getColumnIndex("data5")));
        assertEquals("http://127.0.0.1:8089/img/live.jpg", c.getString(c.getColumnIndex("data12")));
        c.close();
    }
}
