/*
 * Checks that NeuroHelper keeps the stored webradios lineup when a requested page has no items.
 * page builds the update parameters, a page number plus the cache-flush flag, and rows counts the
 * webradios rows through the content resolver; page 1 stores three rows and reports true, while
 * page 3 reports false and the count stays at three.
 */
package ca.cyletra.android.data.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import ca.cyletra.android.data.contract.LineupContract;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NeuroHelperTest {

    private static Bundle page(int number) {
        Bundle params = new Bundle();
        params.putInt("key_data_page", number);
        // Flush is asked for on both requests, so the page 3 assertion shows an empty page leaves
        // the rows in place even then.
        params.putBoolean("key_cache_flush", true);
        return params;
    }

    private static int rows(Context context) {
        Cursor c = context.getContentResolver().query(LineupContract.Lineup.buildLineupUri("webradios"),
                LineupContract.Lineup.PROJ, null, null, null);
        int count = c.getCount();
        // Only the count is needed, so the cursor is closed before returning.
        c.close();
        return count;
    }

    @Test
    public void aPageWithNoItemsLeavesTheStoredLineup() throws Exception {
        // Makes sure the local server is running before the helper's requests; the returned server
        // itself is not used.
        AppHost.server();
        Context context = RuntimeEnvironment.getApplication();
        NeuroHelper helper = new NeuroHelper(context);

        assertTrue(helper.processUpdate(NeuroHelper.buildLineupUri("webradios"), page(1)));
        assertEquals(3, rows(context));

        assertFalse(helper.processUpdate(NeuroHelper.buildLineupUri("webradios"), page(3)));
        assertEquals(3, rows(context));
    }
}
