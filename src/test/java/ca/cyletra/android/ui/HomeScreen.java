/*
 * Static lookups that Home tests use to read the main activity's screen: carousels inside the
 * lineup groups container, the hero pager and its pages, and whether an equaliser is animating.
 * The equaliser checks look for an AnimationDrawable. For the toolbar and a hero page they read
 * the image's drawable; for a card they read the view's background.
 */
package ca.cyletra.android.ui;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ca.cyletra.android.R;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.content.hero.HeroFragment;


import java.util.List;


/** What the Home tests read off Home: carousels, hero pages, equalisers. */
public final class HomeScreen {

    /**
     * Only static helpers; no instances.
     */
    private HomeScreen() {
    }

    public static RecyclerView carousel(MainActivity activity, int index) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        // Returns null rather than throwing when the groups container is missing or has no child
        // at index, e.g. index 1 while only one group exists. This lets cardCount and the tests'
        // wait conditions be polled while Home is still filling.
        return groups == null || groups.getChildCount() <= index ? null
                : (RecyclerView) groups.getChildAt(index).findViewById(R.id.recyclerView);
    }

    public static int cardCount(MainActivity activity, int index) {
        RecyclerView carousel = carousel(activity, index);
        return carousel == null || carousel.getAdapter() == null ? 0 : carousel.getAdapter().getItemCount();
    }

    /** Texts of a carousel: its title, then each card shown. */
    public static List<String> carouselTexts(MainActivity activity, int index) {
        // The carousel's parent is read rather than the carousel itself, so the group title comes
        // before the card texts.
        return AppStart.texts((View) carousel(activity, index).getParent());
    }

    public static ViewPager hero(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    public static int heroCount(MainActivity activity) {
        return hero(activity).getAdapter() == null ? 0 : hero(activity).getAdapter().getCount();
    }

    /** Swipes the hero to a page and gives that page's view. */
    public static View heroPage(AppHost host, MainActivity activity, int position) throws Exception {
        // Passing false skips the smooth scroll, so the page becomes current at once; pump then
        // lets the pending work run.
        hero(activity).setCurrentItem(position, false);
        host.pump();
        // instantiateItem on the pager's adapter gives back the fragment for that position, and
        // its view is returned.
        return ((HeroFragment) hero(activity).getAdapter().instantiateItem(hero(activity), position)).getView();
    }

    public static boolean toolbarEq(MainActivity activity) {
        return ((ImageView) activity.findViewById(R.id.app_bar_main).findViewById(R.id.equalizer)).getDrawable()
                instanceof AnimationDrawable;
    }

    public static boolean heroEq(View heroPage) {
        return ((ImageView) heroPage.findViewById(R.id.ivPlayState)).getDrawable() instanceof AnimationDrawable;
    }

    public static boolean cardEq(MainActivity activity, int carousel, int position) {
        View card = carousel(activity, carousel).getLayoutManager().findViewByPosition(position);
        // Cards show the playing state through the background of ivPlayState, unlike the toolbar
        // and the hero.
        return card.findViewById(R.id.ivPlayState).getBackground() instanceof AnimationDrawable;
    }
}
