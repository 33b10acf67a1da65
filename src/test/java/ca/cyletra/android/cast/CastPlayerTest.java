/*
 * Robolectric tests for handing a playing web radio to a cast device and back. playWebRadio, run
 * before each test, launches the app, plays the first web radio, lets 3 s pass and records the
 * local position; startCasting clicks the route button and waits for the session's
 * RemoteMediaClient to play. The tests then compare the client's media and position with the phone
 * player's, drive playback from the client and the play/pause button, and check which position is
 * resumed when the session ends.
 */
package ca.cyletra.android.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.host.PlayServices;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CastPlayerTest {

    private AppHost mHost;
    private MainActivity mActivity;
    private AudioService mService;
    private View mCastButton;
    private View mPlayPause;
    /**
     * Local player position after 3 s of play, the point a cast session is expected to start from.
     */
    private long mLocalPosition;

    /** With Play services and the stand-in device, a web radio plays 3 s on the phone. */
    @Before
    public void playWebRadio() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        PlayServices.install();
        mHost = new AppHost();
        mActivity = AppStart.launch(mHost);
        // The same button ends the session: the tests click it a second time to stop casting.
        mCastButton = mActivity.findViewById(R.id.media_route_button);
        RecyclerView webRadios = (RecyclerView) ((ViewGroup) mActivity.findViewById(R.id.lineupGroups)).getChildAt(0).findViewById(R.id.recyclerView);
        webRadios.getChildAt(0).findViewById(R.id.lineup_click_area).performClick();
        mHost.pumpUntil(() -> CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying(), 20000);
        mService = CbcApplication.getAudioService();
        mPlayPause = mActivity.findViewById(R.id.play_pause);
        // Three seconds of play put the recorded position well past zero, so the position
        // comparisons below can tell starting points apart.
        mHost.advance(3000);
        mLocalPosition = mService.getMediaCurrentPosition();
    }

    private RemoteMediaClient startCasting() throws Exception {
        mCastButton.performClick();
        // Read right after the click, so a session must already exist; the wait below is only for
        // remote playback to start.
        final RemoteMediaClient client = CastContext.getSharedInstance(mActivity).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        mHost.pumpUntil(client::isPlaying, 5000);
        return client;
    }

    @Test
    public void sessionPlaysCurrentStreamOnDeviceAndDeviceDrivesPlayer() throws Exception {
        assertEquals(View.VISIBLE, mCastButton.getVisibility());
        RemoteMediaClient client = startCasting();

        AbstractTrack track = CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack();
        MediaMetadata metadata = client.getMediaInfo().getMetadata();
        assertEquals(track.getCurrentStreamUrl(), client.getMediaInfo().getContentId());
        assertEquals(track.getTitle(), metadata.getString(MediaMetadata.KEY_TITLE));
        // The cast metadata's first image must be the track image scaled to 384.
        assertEquals(track.getScaledImage(384), metadata.getImages().get(0).getUrl().toString());
        // Within 100 ms of where the phone stopped, so the device picks the stream up where local
        // play left off.
        assertEquals(mLocalPosition, client.getApproximateStreamPosition(), 100);
        assertTrue(mService.isCasting());

        // Pausing on the client must reach the service and the play/pause button, whose content
        // description switches between Play and Pause.
        client.pause();
        mHost.pump();
        assertFalse(mService.isPlaying());
        assertEquals("Play", mPlayPause.getContentDescription());
        client.play();
        mHost.pump();
        assertTrue(mService.isPlaying());
        assertEquals("Pause", mPlayPause.getContentDescription());
    }

    @Test
    public void endingSessionResumesOnPhoneAtDevicePosition() throws Exception {
        RemoteMediaClient client = startCasting();
        // Four seconds of device playback move the remote position about 4000 ms past
        // mLocalPosition, so the two positions now differ.
        mHost.advance(4000);
        long remotePosition = client.getApproximateStreamPosition();

        // A second click on the route button ends the session.
        mCastButton.performClick();
        mHost.pump();
        assertFalse(mService.isCasting());
        assertFalse(mService.isPlaying());
        // the phone's player stayed paused while the device played
        assertEquals(mLocalPosition, mService.getMediaCurrentPosition(), 100);

        mPlayPause.performClick();
        mHost.pumpUntil(mService::isPlaying, 5000);
        assertTrue(mService.isPlaying());
        // Resumes within 1000 ms of the remote position rather than at mLocalPosition, which is
        // about 4 s behind it.
        assertEquals(remotePosition, mService.getMediaCurrentPosition(), 1000);
    }
}
