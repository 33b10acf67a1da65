package ca.cyletra.android.analytics;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainActivity;

import com.adobe.primetime.va.Heartbeat;
import com.crashlytics.android.answers.Answers;
import com.lotame.android.CrowdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void explore() throws Exception {
        com.adobe.mobile.Config.setDebugLogging(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        RecyclerView carousel = (RecyclerView) groups.getChildAt(0).findViewById(R.id.recyclerView);
        carousel.getChildAt(0).findViewById(R.id.lineup_click_area).performClick();
        final AudioService service = CbcApplication.getAudioService();
        host.pumpUntil(() -> CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying(), 20000);
        host.advance(1000);
        activity.findViewById(R.id.next).performClick();
        host.pumpUntil(() -> service.isPlaying(), 5000);
        host.advance(1000);
        activity.findViewById(R.id.play_pause).performClick();
        host.pump();
        System.out.println("HEARTBEAT " + Heartbeat.SENT);
        System.out.println("LOTAME " + CrowdControl.SENT);
        System.out.println("ANSWERS " + Answers.LOGGED);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.contains("ADB") || item.msg.contains("ADBMobile")) System.out.println("LOG " + item.tag + ": " + item.msg);
        }
    }
}
