/*
 * Robolectric tests that host AndroidPlayerFragment in a bare FragmentActivity and watch the media
 * it hands to ShadowMediaPlayer. Each test shows the fragment for one media id, then pumps AppHost
 * until the media-info provider records a data source or a toast appears, so the fragment's loader
 * and network work finish before anything is asserted. The constructor routes the validation-media
 * client to the local server, which is why the expected URL is built from that server's base URL.
 */
package ca.braretec.mob.videofx.controllers.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import ca.braretec.mob.androidfx.R;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlayerFragmentTest {

    private final AppHost mHost;
    /**
     * Built, created, started and resumed as a field initialiser, so each test instance gets its
     * own activity ready to host a fragment.
     */
    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    public AndroidPlayerFragmentTest() throws Exception {
        mHost = new AppHost();
        // Must run before any fragment loads media; otherwise the client would call the host named
        // in the app's config instead of the local server.
        AppHost.routeValidationMedia();
    }

    private AndroidPlayerFragment show(String mediaId) {
        AndroidPlayerFragment fragment = AndroidPlayerFragment.newInstance(mediaId, "ondemand", null, "Studio session", null, null);
        // commitNow attaches the fragment synchronously, so getView returns the created view as
        // soon as this call returns.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void playsTheLoadedMediaInItsOwnView() throws Exception {
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        // The provider is consulted for each data source a player is given, so the list records
        // every playback start; a copy-on-write list lets the pump's condition read it while
        // entries are being added.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // 60000 ms long with no preparation delay, so the player can prepare as soon as it is
            // asked.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });

        final ViewGroup view = (ViewGroup) show("7002").getView();
        assertTrue(mHost.pumpUntil(() -> !played.isEmpty(), 10000));
        assertEquals(DataSource.toDataSource(AppHost.server().baseUrl() + "/streams/medianet/7002.wav"), played.get(0));
        // The fragment's root holds the SurfaceView the player renders to as its first child.
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
    }

    @Test
    public void releasesThePlayerWhenTheDataComesAgain() throws Exception {
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        AndroidPlayerFragment fragment = show("7002");
        final ViewGroup view = (ViewGroup) fragment.getView();
        assertTrue(mHost.pumpUntil(() -> !played.isEmpty(), 10000));

        // Signals loader 0 that its content changed, so it delivers the data again and the
        // fragment sets up a second player, recorded as a second data source.
        fragment.getLoaderManager().getLoader(0).onContentChanged();
        assertTrue(mHost.pumpUntil(() -> played.size() == 2, 10000));
        // The first callback registered on the surface's holder keeps the first player in its
        // mPlayer field; reflection reads it to check that this player reached END, the state of a
        // released MediaPlayer.
        Object firstPlayer = shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().getCallbacks().iterator().next();
        Field player = firstPlayer.getClass().getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(firstPlayer)).getState());
    }

    @Test
    public void toastsTheErrorOfAMediaItCannotLoad() throws Exception {
        show("9999");
        assertTrue(mHost.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The toast text is the fixed prefix followed by the app's generic error string.
        assertEquals("Failed to load media: " + mActivity.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
    }
}
