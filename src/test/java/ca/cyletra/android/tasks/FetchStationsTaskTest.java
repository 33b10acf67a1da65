/*
 * Feeds the bundled raw station list into FetchStationsTask and checks the first region it
 * reports. The listener copies the reported regions into a local list. The input stream is set
 * before the task runs on the test thread. The assertions then read the region's id, its name and
 * its associated track, which must carry the app code "radio" passed to the constructor.
 */
package ca.cyletra.android.tasks;

import ca.cyletra.android.R;
import ca.cyletra.android.models.liveradio.Region;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FetchStationsTaskTest {

    @Test
    public void stationListParsesIntoRegions() {
        final ArrayList<Region> result = new ArrayList<>();
        // The listener is an anonymous class, so result must be final. Using addAll rather than
        // assignment lets the callback fill the same list the assertions read.
        FetchStationsTask task = new FetchStationsTask(new FetchStationsTask.OnRequestCompletedListener() {
            @Override
            public void onFetchStationsCompleted(ArrayList<Region> regions) {
                result.addAll(regions);
            }
        }, "radio");
        task.setSource(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.live_radio_stations));
        // run() is called directly, not through an executor, so the callback has already fired
        // when the next line checks result.
        task.run();

        assertFalse(result.isEmpty());
        Region first = result.get(0);
        assertEquals("toronto", first.getRegionId());
        assertEquals("Toronto", first.getRegionName());
        assertEquals("900001", first.getAssociatedTrack().getId());
        assertEquals("radio", first.getAssociatedTrack().getAppCode());
    }
}
