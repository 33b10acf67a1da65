package ca.cyletra.android.ui.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class LiveRadioTest {

    static View heroPage(MainActivity activity, String text) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppStart.texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no hero page " + text);
    }

    static LiveRadioFragment liveFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveRadioFragment) {
                return (LiveRadioFragment) f;
            }
        }
        return null;
    }

    @Test
    public void heroTapPlaysRegionAndShowsProgram() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        heroPage(activity, "Live Radio").findViewById(R.id.playStateFrame).performClick();
        host.pumpUntil(() -> liveFragment(activity) != null && CbcApplication.getAudioService().isPlaying(), 20000);
        LiveRadioFragment f = liveFragment(activity);
        System.out.println("live: " + AppStart.texts(f.getView()));
        System.out.println("track " + CbcApplication.getAudioService().getCurrentTrack().getCurrentStreamUrl());
        ca.cyletra.android.models.liveradio.Program p = CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram();
        System.out.println("ttl " + p.getProgramTtl() + " now " + System.currentTimeMillis() + " art " + f.mCoverArtImage.getController());
        host.advance(p.getProgramTtl() + 60000);
        host.pumpUntil(() -> CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram() != p, 5000);
        host.pump();
        System.out.println("live after: " + AppStart.texts(f.getView()) + " " + CbcApplication.getInstance().getLiveRadioManager().getCurrentProgram().getProgramTitle());
    }
}
