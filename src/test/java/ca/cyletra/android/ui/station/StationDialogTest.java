/*
 * Opens the live radio player through LiveRadioTest, opens the station picker from its region
 * selector, and reads each row's name and check mark. It then taps the second row and waits for
 * AudioService to play that region's stream. It checks the region held by the live radio manager,
 * the schedule, and the station name, and reopens the picker to see the check mark move.
 */
package ca.cyletra.android.ui.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.ui.player.audio.LiveRadioFragment;
import ca.cyletra.android.ui.player.audio.LiveRadioTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The station picker of the live player lists the regions; the one chosen is kept, played and its schedule fetched. */
@RunWith(RobolectricTestRunner.class)
public class StationDialogTest {

    /**
     * Each call taps the selector again; the pump lets the dialog transaction commit, so
     * findFragmentByTag("dialog") then finds it.
     */
    private static RecyclerView openPicker(AppHost host, MainActivity activity, View player) throws Exception {
        player.findViewById(R.id.regionSelector).performClick();
        host.pump();
        StationDialogFragment dialog = (StationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return (RecyclerView) dialog.getView().findViewById(R.id.stationRecyclerView);
    }

    /** Each row as its name, with "*" when it bears the check mark. */
    private static List<String> rows(RecyclerView list) {
        // Only children currently attached to the list are read, so rows scrolled out of view are
        // left out; a checked row reads as, for example, "Toronto*".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.stationItemText)).getText()
                    + (((ImageView) row.findViewById(R.id.stationItemInd)).getDrawable() != null ? "*" : ""));
        }
        return rows;
    }

    @Test
    public void chosenStationIsKeptPlayedAndItsScheduleShown() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = AppStart.launch(host);
        LiveRadioFragment player = LiveRadioTest.openLivePlayer(host, activity);
        final AudioService service = CbcApplication.getAudioService();

        RecyclerView list = openPicker(host, activity, player.getView());
        // Toronto is checked before any choice is made.
        assertEquals(Arrays.asList("Toronto*", "Vancouver"), rows(list));

        // Child 1 is the Vancouver row.
        list.getChildAt(1).performClick();
        // The expected stream URL is built from the test server's base URL; the wait below needs
        // both that URL and playing state within 20000 ms.
        final String stream = AppHost.server().baseUrl() + "/streams/radio/900002.wav";
        assertTrue(host.pumpUntil(() -> stream.equals(service.getCurrentTrack().getCurrentStreamUrl()) && service.isPlaying(), 20000));
        assertEquals("vancouver", CbcApplication.getInstance().getLiveRadioManager().getCurrentRegion().getRegionId());
        // The shown programmes must match LiveRadioTest's schedule for "vancouver" at index 0.
        LiveRadioTest.assertShows(host, player.getView(), LiveRadioTest.schedule("vancouver", 0));
        assertEquals("Vancouver", ((TextView) player.getView().findViewById(R.id.stationName)).getText().toString());

        // A fresh picker shows the check mark moved from Toronto to Vancouver.
        assertEquals(Arrays.asList("Toronto", "Vancouver*"), rows(openPicker(host, activity, player.getView())));
    }
}
