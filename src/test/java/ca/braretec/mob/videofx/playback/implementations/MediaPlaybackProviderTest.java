/*
 * Robolectric tests for the playback provider and its request entity. The first resolves the
 * provider from the ServiceLocator, asks it to launch playback, starts the requested
 * MediaPlayerActivity through AppHost and follows the player's states through that activity's log
 * lines. The second writes a request to a Parcel and reads it back through CREATOR.
 */
package ca.braretec.mob.videofx.playback.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.videofx.R;
import ca.braretec.mob.videofx.controllers.activities.MediaPlayerActivity;
import ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackProviderTest {

    @Test
    public void startsThePlayerWhichLoadsTheMediaAndPreparesPlayback() throws Exception {
        AppHost host = new AppHost();
        AppHost.routeValidationMedia();
        // Registers media for exactly the URL the player is expected to open: 60000 ms long with a
        // 100 ms preparation delay, so Preparing is logged before Ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.server().baseUrl() + "/streams/medianet/7002.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));

        ServiceLocator.getCurrent().resolve(MediaPlaybackProviderInterface.class)
                .launchPlayback(new MediaPlaybackRequestEntity("ondemand", "7002", "Studio session", null, null, null));
        // peek leaves the intent queued, so startNextActivity below can still take it.
        Intent intent = shadowOf(host.app()).peekNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Masking the flags checks that FLAG_ACTIVITY_NEW_TASK is set without caring about any
        // other flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        final MediaPlayerActivity activity = host.<MediaPlayerActivity>startNextActivity().get();
        assertTrue(host.pumpUntil(() -> states().contains("Player State: Preparing"), 10000));
        // Moves the looper past the 100 ms preparation delay so the player can reach Ready; the
        // log is then deduplicated in first-seen order, so any number of Preparing lines before
        // Ready still equals the two-item list.
        host.advance(200);

        // Preparing is reported again when playWhenReady is set.
        assertEquals(Arrays.asList("Player State: Preparing", "Player State: Ready"), new ArrayList<>(new LinkedHashSet<>(states())));
        // A GONE progress bar and no alert dialog mean the activity reached playback without
        // showing an error.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theRequestKeepsItsDurationThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // The fifth constructor argument is the value getDurationString must return after the
        // round trip.
        new MediaPlaybackRequestEntity("ondemand", "7002", "Studio session", null, "3:25", null).writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote; without it
        // reading would begin at the end of the data.
        parcel.setDataPosition(0);
        assertEquals("3:25", MediaPlaybackRequestEntity.CREATOR.createFromParcel(parcel).getDurationString());
        parcel.recycle();
    }

    /**
     * Returns, in log order, the messages logged under the MediaPlayerActivity tag, which is how
     * the test sees the player's state changes.
     */
    private static List<String> states() {
        List<String> states = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediaPlayerActivity")) {
            states.add(item.msg);
        }
        return states;
    }
}
