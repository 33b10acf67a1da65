package ca.cyletra.android.ui.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public class FirstPlayTest {

    static FirstPlayFragment fpFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstPlayFragment) {
                return (FirstPlayFragment) f;
            }
        }
        return null;
    }

    @Test
    public void heroTapShowsAlbumAndPlaysTracks() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        final View page = LiveRadioTest.heroPage(activity, "First Play");
        host.pumpUntil(() -> page.findViewById(R.id.playStateFrame).isEnabled() && AppStart.texts(page).contains("Northern Lights"), 10000);
        System.out.println("hero fp: " + AppStart.texts(page));
        page.findViewById(R.id.playStateFrame).performClick();
        host.pumpUntil(() -> fpFragment(activity) != null && CbcApplication.getAudioService().isPlaying(), 20000);
        FirstPlayFragment f = fpFragment(activity);
        System.out.println("fp: " + AppStart.texts(f.getView()));
        final AudioService service = CbcApplication.getAudioService();
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.firstplayListView);
        System.out.println("list h=" + list.getHeight() + " children=" + list.getChildCount() + " items=" + list.getAdapter().getItemCount() + " root h=" + f.getView().getHeight());
        System.out.println("track " + service.getCurrentTrack().getTitle() + " " + service.isPlaying());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.pumpUntil(() -> !service.isPlaying(), 5000);
        System.out.println("after tap1 " + service.getCurrentTrack().getTitle() + " " + service.isPlaying());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.pumpUntil(() -> service.isPlaying(), 5000);
        System.out.println("after tap2 " + service.getCurrentTrack().getTitle() + " " + service.isPlaying());
        host.advance(3000);
        System.out.println("pos " + service.getMediaCurrentPosition());
        System.out.println("before prev fetching=" + CbcApplication.sPlaylistManager.isFetching() + " cur=" + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle()+ " pos=" + service.getMediaCurrentPosition());
        f.getView().findViewById(R.id.prev).performClick();
        host.pumpUntil(() -> service.getMediaCurrentPosition() < 1000, 5000);
        System.out.println("after prev " + service.getCurrentTrack().getTitle() + " " + service.isPlaying() + " pos " + service.getMediaCurrentPosition());
        System.out.println("before prev fetching=" + CbcApplication.sPlaylistManager.isFetching() + " cur=" + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle()+ " pos=" + service.getMediaCurrentPosition());
        f.getView().findViewById(R.id.prev).performClick();
        host.pumpUntil(() -> service.getCurrentTrack().getTitle().equals("Polar Night") && service.isPlaying(), 5000);
        System.out.println("after prev2 " + service.getCurrentTrack().getTitle() + " " + service.isPlaying() + " pos " + service.getMediaCurrentPosition());
        System.out.println("before next fetching=" + CbcApplication.sPlaylistManager.isFetching() + " cur=" + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle());
        f.getView().findViewById(R.id.next).performClick();
        host.pumpUntil(() -> service.getCurrentTrack().getTitle().equals("First Light") && service.isPlaying(), 5000);
        System.out.println("after next " + service.getCurrentTrack().getTitle() + " " + service.isPlaying() + " pos " + service.getMediaCurrentPosition());
        System.out.println("before next fetching=" + CbcApplication.sPlaylistManager.isFetching() + " cur=" + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle());
        f.getView().findViewById(R.id.next).performClick();
        host.pumpUntil(() -> service.getCurrentTrack().getTitle().equals("Cold Air") && service.isPlaying(), 5000);
        System.out.println("after next2 " + service.getCurrentTrack().getTitle() + " " + service.isPlaying() + " pos " + service.getMediaCurrentPosition());
        System.out.println("before prev fetching=" + CbcApplication.sPlaylistManager.isFetching() + " cur=" + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle()+ " pos=" + service.getMediaCurrentPosition());
        f.getView().findViewById(R.id.prev).performClick();
        host.pumpUntil(() -> service.getCurrentTrack().getTitle().equals("First Light") && service.isPlaying(), 5000);
        System.out.println("state " + CbcApplication.sPlaylistManager.isFetching() + " pl " + CbcApplication.sPlaylistManager.getCurrentPlaylist().getCurrentTrack().getTitle());
        System.out.println("after prev3 " + service.getCurrentTrack().getTitle() + " " + service.isPlaying() + " pos " + service.getMediaCurrentPosition());
    }
}
