package ca.cyletra.android.ui.content.favourites;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.android.R;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.ui.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesExploreTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        final MainActivity activity = AppStart.launch(host);
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount(); j++) {
                System.out.println("card " + i + "," + j + " " + AppStart.texts(carousel.getChildAt(j)));
            }
        }
        ViewGroup carousel = (ViewGroup) groups.getChildAt(0).findViewById(R.id.recyclerView);
        carousel.getChildAt(0).findViewById(R.id.llBottomLine).performClick();
        carousel.getChildAt(1).findViewById(R.id.llBottomLine).performClick();
        host.pump();
        for (int j = 0; j < carousel.getChildCount(); j++) System.out.println("card after " + AppStart.texts(carousel.getChildAt(j)));
        System.out.println("hero " + AppStart.texts(activity.findViewById(R.id.viewPager)));
        activity.findViewById(R.id.userButton).performClick();
        host.pump();
        host.advance(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("frag " + f);
        View menu = activity.findViewById(R.id.menuViewpager);
        System.out.println("menu " + AppStart.texts((View) menu.getParent()));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewFavourites);
        System.out.println("list " + list.getAdapter() + " " + list.getChildCount() + " w" + list.getWidth() + " h" + list.getHeight());
    }
}
