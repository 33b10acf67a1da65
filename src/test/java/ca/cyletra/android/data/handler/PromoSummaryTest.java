/*
 * Parses one hero lineup item with content type id 14 whose summary is itself a JSON object
 * encoded as a string, and checks what LineupItemHandler stores for it: one row, the
 * external-linking promo source in data5 and a flattened summary in data8.
 */
package ca.cyletra.android.data.handler;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PromoSummaryTest {

    @Test
    public void externalLinkPromoSummaryIsStrippedToTitleAndSubtitle() {
        // Once the feed is parsed, the summary value is a JSON object with heroTitle, heroSubTitle
        // and link keys.
        String feed = "{\"title\":\"Featured\",\"pagedList\":{\"items\":[{\"id\":\"900\",\"title\":\"Get the app\","
                + "\"kicker\":\"Promo\",\"summary\":\"{\\\"heroTitle\\\": \\\"Listen\\\", \\\"heroSubTitle\\\": \\\"Get it\\\", \\\"link\\\": \\\"x\\\"}\","
                + "\"contentType\":{\"id\":14,\"name\":\"Ad hoc\"},\"primaryClassificationTag\":{\"id\":\"12\"},\"customTags\":[]}]}}";
        ArrayList<ContentValues> rows = new NeuroHandler.LineupItemHandler().parse(feed, "hero");

        assertEquals(1, rows.size());
        assertEquals("PROMO_EXTERNAL_LINKING_SOURCE", rows.get(0).getAsString("data5"));
        // The summary object is flattened to key: value pairs joined by commas in the object's
        // order, giving heroTitle: Listen, heroSubTitle: Get it, link: x.
        assertEquals("heroTitle: Listen, heroSubTitle: Get it, link: x", rows.get(0).getAsString("data8"));
    }
}
