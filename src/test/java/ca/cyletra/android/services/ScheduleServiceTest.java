/*
 * Checks how ScheduleService handles the live-radio program served for a region. fetch starts the
 * service for a region and waits until the SERVICE_SCHEDULE_UPDATE broadcast has arrived once; on
 * each broadcast the receiver records the live radio manager's current program. The tests move the
 * host's clock to see whether a re-fetch comes one minute after the program's ttl, never comes for
 * an empty answer, or is dropped when a new region is asked for. The last test checks that destroy
 * ends the service's looper thread.
 */
package ca.cyletra.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.ui.player.audio.LiveRadioTest;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The program's time to live (ms, as the stand-in schedule gives it) and the re-fetch one minute after it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServiceTest {

    /**
     * A copy-on-write list lets the receiver add entries while the test's waits read the size.
     */
    private final List<Program> mReported = new CopyOnWriteArrayList<>();

    /** Asks ScheduleService for the region's program, as the app does, and waits for its report. */
    private AppHost fetch(String regionId) throws Exception {
        AppHost host = new AppHost();
        LocalBroadcastManager.getInstance(host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the manager's program at broadcast time; nothing is read from the
                // intent.
                mReported.add(CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram());
            }
        }, new IntentFilter(ScheduleService.SERVICE_SCHEDULE_UPDATE));
        host.app().startService(new Intent(host.app(), ScheduleService.class).putExtra("regionId", regionId));
        // Requires exactly one report within 10000 ms.
        assertTrue(host.pumpUntil(() -> mReported.size() == 1, 10000));
        return host;
    }

    @Test
    public void programLastsItsTtlThenTheNextIsFetched() throws Exception {
        JsonNode now = LiveRadioTest.schedule("toronto", 0);
        JsonNode next = LiveRadioTest.schedule("toronto", 1);
        AppHost host = fetch("toronto");
        Program program = mReported.get(0);
        assertEquals(now.get("Title").asText(), program.getProgramTitle());
        assertEquals(now.get("Ttl").asInt(), program.getProgramTtl());
        // The end time must be fetch time plus ttl, within 5000 ms to allow for the time the fetch
        // took.
        assertEquals(System.currentTimeMillis() + program.getProgramTtl(), program.getEndTime(), 5000);

        // With a ttl of T, advancing T + 59 s stays one second short of T + 60 s, so no re-fetch
        // may appear; 2 more seconds reach T + 61 s, past the one-minute mark.
        host.advance(program.getProgramTtl() + TimeUnit.SECONDS.toMillis(59));
        assertFalse(host.pumpUntil(() -> mReported.size() > 1, 1000));
        host.advance(TimeUnit.SECONDS.toMillis(2));
        assertTrue(host.pumpUntil(() -> mReported.size() == 2, 10000));
        assertEquals(next.get("Title").asText(), mReported.get(1).getProgramTitle());
        // The second report must carry the next schedule entry's title and its v2x3 image.
        assertEquals(next.at("/ImageUrlSet/v2x3").asText(), mReported.get(1).getProgramArtwork());
    }

    @Test
    public void answerWithoutProgramGivesABlankOneAndNoRefetch() throws Exception {
        AppHost host = fetch("nowhere");
        Program program = mReported.get(0);
        assertEquals("", program.getProgramTitle());
        assertEquals("", program.getProgramArtwork());
        // A region the schedule lacks yields an empty title, empty artwork and a ttl of 0.
        assertEquals(0, program.getProgramTtl());

        // A whole day on the clock brings no second report, so a ttl of 0 schedules no re-fetch.
        host.advance(TimeUnit.DAYS.toMillis(1));
        assertFalse(host.pumpUntil(() -> mReported.size() > 1, 1000));
    }

    @Test
    public void aNewRegionReplacesThePendingRefetch() throws Exception {
        AppHost host = fetch("toronto");
        // Asks for nowhere while Toronto's re-fetch is pending; its report is the second one.
        host.app().startService(new Intent(host.app(), ScheduleService.class).putExtra("regionId", "nowhere"));
        assertTrue(host.pumpUntil(() -> mReported.size() == 2, 10000));

        host.advance(TimeUnit.DAYS.toMillis(1));
        assertFalse(host.pumpUntil(() -> mReported.size() > 2, 1000));
        // After a day, the manager still holds the blank program, so Toronto's pending re-fetch
        // never ran.
        assertEquals("", CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram().getProgramTitle());
    }

    @Test
    public void destroyEndsTheWorkerThread() throws Exception {
        ServiceController<ScheduleService> controller = Robolectric.buildService(ScheduleService.class).create();
        // mServiceLooper is private, so it is read by reflection to reach the worker thread.
        Field looper = ScheduleService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        Thread worker = ((Looper) looper.get(controller.get())).getThread();
        controller.destroy();
        // join waits up to 5000 ms; a worker still alive after that fails the assertion.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
