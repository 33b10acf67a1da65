package ca.cyletra.android.ui.player.audio;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WebRadioTest {

    static View card(MainActivity activity, String title) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount(); j++) {
                if (AppStart.texts(carousel.getChildAt(j)).contains(title)) {
                    return carousel.getChildAt(j).findViewById(R.id.lineup_click_area);
                }
            }
        }
        throw new AssertionError("no card " + title);
    }

    static WebRadioFragment player(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebRadioFragment) {
                return (WebRadioFragment) f;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        card(activity, "Jazz Lounge").performClick();
        boolean ok = host.pumpUntil(() -> player(activity) != null && CbcApplication.getAudioService().isPlaying(), 20000);
        System.out.println("ok " + ok);
        WebRadioFragment f = player(activity);
        System.out.println("player: " + (f == null ? null : AppStart.texts(f.getView())));
        System.out.println("track " + CbcApplication.getAudioService().getCurrentTrack());
        host.advance(1000);
        System.out.println("player: " + (f == null ? null : AppStart.texts(f.getView())));
    }
}
