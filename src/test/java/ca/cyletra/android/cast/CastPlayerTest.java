package ca.cyletra.android.cast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CastPlayerTest {
    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        RecyclerView carousel = (RecyclerView) groups.getChildAt(0).findViewById(R.id.recyclerView);
        carousel.getChildAt(0).findViewById(R.id.lineup_click_area).performClick();
        boolean ok = host.pumpUntil(() -> CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying(), 20000);
        System.out.println("playing " + ok);
        System.out.println("screen: " + AppStart.texts(activity.getWindow().getDecorView()));
        View btn = activity.findViewById(R.id.media_route_button);
        System.out.println("cast btn " + btn + " vis " + (btn == null ? -1 : btn.getVisibility()));
    }
}
