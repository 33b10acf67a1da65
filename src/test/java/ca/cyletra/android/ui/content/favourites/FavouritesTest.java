/*
 * Exercises favourites through the UI: hearts on lineup cards, on the live radio hero and in the
 * player, plus the favourites list in the menu with its edit mode, drag to reorder, swipe to
 * delete with undo, and artwork loading. Each test creates a fresh AppHost and MainActivity in
 * mHost and mActivity, finds cards by text among the laid-out carousel children, and checks both
 * the views and PlaylistDatabase. Gestures are built by hand as MotionEvents sent to the list,
 * with host advances between moves so the motion is spread over time. openMenu waits for the
 * list's adapter before any rows are read.
 */
package ca.cyletra.android.ui.content.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.host.AppHost;
import ca.cyletra.android.host.AppStart;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.ui.content.hero.HeroFragment;
import ca.cyletra.android.ui.content.lineup.LineupFragment;
import ca.cyletra.android.ui.menu.MenuFragment;
import ca.cyletra.android.ui.player.audio.LiveRadioTest;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourites as a user meets them: hearts on a card, the hero and the player; the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Set by launch() or by the test itself; every helper below reads these two fields, so they
     * must be set before the helpers are called.
     */
    private AppHost mHost;
    private MainActivity mActivity;

    @Test
    public void heartOnCardHeroAndPlayerTogglesTheFavourite() throws Exception {
        launch();
        PlaylistDatabase db = PlaylistDatabase.getInstance();
        // Clicking a card's bottom line toggles the favourite: the card must show a filled heart,
        // and entry "101" must exist in the database.
        heart(card("Jazz Lounge")).performClick();
        assertEquals("♥", heartText(card("Jazz Lounge")));
        assertTrue(db.isFavourite("101"));

        // The live radio hero's own heart adds entry "74".
        TextView heroHeart = (TextView) liveHero().getView().findViewById(R.id.tvFavourit);
        heroHeart.performClick();
        assertEquals("♥ FAVOURITE", heroHeart.getText().toString());
        assertTrue(db.isFavourite("74"));

        card("Bebop Nights").findViewById(R.id.lineup_click_area).performClick();
        // Opening "Bebop Nights" shows a WebRadioFragment; the wait needs both the fragment and
        // its view.
        mHost.pumpUntil(() -> player() != null && player().getView() != null, 10000);
        View playerView = player().getView();
        assertEquals("♡", text(playerView, R.id.favouriteIndicator));
        playerView.findViewById(R.id.favouriteRl).performClick();
        mHost.advance(500);
        assertEquals("♥", text(playerView, R.id.favouriteIndicator));
        assertEquals("FAVOURITE", text(playerView, R.id.favouriteLabel));
        assertTrue(db.isFavourite("102"));
        // A heart set in the player must also show on the matching card.
        assertEquals("♥", heartText(card("Bebop Nights")));

        // A second click on the same card heart removes the favourite.
        heart(card("Jazz Lounge")).performClick();
        assertEquals("♡", heartText(card("Jazz Lounge")));
        assertFalse(db.isFavourite("101"));
    }

    @Test
    public void liveRadioPlayerHeartFillsAndEmptiesInCanada() throws Exception {
        launch();
        // The heart in the live player toggles entry "74" on and then off, and "78" must never
        // become a favourite.
        View playerView = LiveRadioTest.openLivePlayer(mHost, mActivity).getView();
        View heart = playerView.findViewById(R.id.favouriteRl);
        heart.performClick();
        mHost.advance(500);
        assertEquals("♥", text(playerView, R.id.favouriteIndicator));
        assertTrue(PlaylistDatabase.getInstance().isFavourite("74"));
        heart.performClick();
        mHost.advance(500);
        assertEquals("♡", text(playerView, R.id.favouriteIndicator));
        assertFalse(PlaylistDatabase.getInstance().isFavourite("74"));
        assertFalse(PlaylistDatabase.getInstance().isFavourite("78"));
    }

    @Test
    public void listShowsEmptyTextThenFavouritesEditsAndPlaysATappedRow() throws Exception {
        launch();
        openMenu();
        TextView empty = (TextView) mActivity.findViewById(R.id.emptyFavourite);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Tap ♥ to add favourites", empty.getText().toString());
        Spanned spanned = (Spanned) empty.getText();
        // Index 4 of "Tap ♥ to add favourites" is the heart, and exactly one CustomTypefaceSpan
        // must cover it.
        assertEquals(1, spanned.getSpans(4, 5, CustomTypefaceSpan.class).length);
        assertEquals(View.GONE, mActivity.findViewById(R.id.editFavourites).getVisibility());
        closeMenu();

        ((TextView) liveHero().getView().findViewById(R.id.tvFavourit)).performClick();
        heart(card("Jazz Lounge")).performClick();
        openMenu();
        assertEquals(Arrays.asList("On Air", "Jazz Lounge"), rows());
        TextView title = (TextView) row(1).findViewById(R.id.textViewFavPlaylist);
        // The title's width must be at least the measured width of its text, so "Jazz Lounge" is
        // not cut short.
        assertTrue(title.getWidth() >= title.getPaint().measureText("Jazz Lounge"));
        assertEquals(View.GONE, mActivity.findViewById(R.id.emptyFavourite).getVisibility());
        TextView edit = (TextView) mActivity.findViewById(R.id.editFavourites);
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        mHost.advance(100);
        assertEquals("Done", edit.getText().toString());
        // Edit mode shows the drag handle; clicking again returns the label to "Edit".
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.favDragButton).getVisibility());
        edit.performClick();
        mHost.advance(100);
        assertEquals("Edit", edit.getText().toString());

        // Tapping the row starts playback, so the shadow player needs media info first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        row(1).performClick();
        assertTrue(mHost.pumpUntil(() -> player() != null && CbcApplication.getAudioService().isPlaying(), 20000));
        // The player's arguments must carry the tapped row's source id and title.
        assertEquals("101", player().getArguments().getString("play_source_id"));
        assertEquals("Jazz Lounge", player().getArguments().getString("play_title"));
    }

    @Test
    public void dragThenDoneKeepsTheNewOrder() throws Exception {
        launch();
        // Hearting in this order gives the rows in the same order, as the next assertion checks.
        for (String title : new String[] {"Jazz Lounge", "Bebop Nights", "Morning Classics"}) {
            heart(card(title)).performClick();
        }
        openMenu();
        assertEquals(Arrays.asList("Jazz Lounge", "Bebop Nights", "Morning Classics"), rows());
        TextView edit = (TextView) mActivity.findViewById(R.id.editFavourites);
        edit.performClick();
        mHost.advance(100);

        RecyclerView list = list();
        View first = row(0);
        View handle = first.findViewById(R.id.favDragButton);
        // The touch point is the centre of the first row's drag handle in list coordinates. x is
        // the handle parent's left plus the handle's left plus half its width; y is the row's top
        // plus the handle's top plus half its height.
        float x = ((View) handle.getParent()).getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        // Six moves, at dy 10, 30, 50, 70, 90 and 110, each followed by an advance of 20, carry
        // the first row down past the second.
        for (int dy = 10; dy <= 110; dy += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy, down);
            mHost.advance(20);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 110, down);
        mHost.advance(1000);
        // Done ends editing. Closing and reopening the menu below must show the order was kept,
        // with "Jazz Lounge" moved to second.
        edit.performClick();
        mHost.advance(100);
        assertEquals("Edit", edit.getText().toString());

        closeMenu();
        openMenu();
        assertEquals(Arrays.asList("Bebop Nights", "Jazz Lounge", "Morning Classics"), rows());
    }

    @Test
    public void afterEditingALongPressDragsNothing() throws Exception {
        launch();
        heart(card("Jazz Lounge")).performClick();
        heart(card("Bebop Nights")).performClick();
        openMenu();
        TextView edit = (TextView) mActivity.findViewById(R.id.editFavourites);
        // Editing is switched on and straight off again before the long press.
        edit.performClick();
        mHost.advance(100);
        edit.performClick();
        mHost.advance(100);

        RecyclerView list = list();
        float y = row(0).getTop() + row(0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 200, y, down);
        // Holding the press for 1000 before moving makes it a long press; with editing off, the
        // moves that follow must leave the rows in place.
        mHost.advance(1000);
        for (int dy = 10; dy <= 110; dy += 20) {
            touch(list, MotionEvent.ACTION_MOVE, 200, y + dy, down);
            mHost.advance(20);
        }
        touch(list, MotionEvent.ACTION_UP, 200, y + 110, down);
        mHost.advance(1000);
        assertEquals(Arrays.asList("Jazz Lounge", "Bebop Nights"), rows());
    }

    @Test
    public void swipeDeletesAndUndoBringsTheRowBack() throws Exception {
        launch();
        heart(card("Jazz Lounge")).performClick();
        heart(card("Bebop Nights")).performClick();
        openMenu();

        RecyclerView list = list();
        float y = row(0).getTop() + row(0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 200, y, down);
        // Seven moves, dx 20 to 260 in steps of 40, carry x from 180 to -60 at a constant y,
        // swiping the first row to the left; ACTION_UP ends at the same -60.
        for (int dx = 20; dx <= 260; dx += 40) {
            touch(list, MotionEvent.ACTION_MOVE, 200 - dx, y, down);
            mHost.advance(20);
        }
        touch(list, MotionEvent.ACTION_UP, -60, y, down);
        mHost.advance(1000);

        assertEquals(Arrays.asList("Bebop Nights"), rows());
        assertFalse(PlaylistDatabase.getInstance().isFavourite("101"));
        View decor = mActivity.getWindow().getDecorView();
        // The removal message and its UNDO action are found by exact text anywhere under the
        // window's decor view. Clicking UNDO must restore both the row and the database entry.
        assertNotNull(find(decor, "Jazz Lounge removed from Favourites"));
        find(decor, "UNDO").performClick();
        mHost.advance(1000);
        assertEquals(Arrays.asList("Jazz Lounge", "Bebop Nights"), rows());
        assertTrue(PlaylistDatabase.getInstance().isFavourite("101"));
    }

    @Test
    public void outsideCanadaOnlyTheOnAirRowIsListed() throws Exception {
        AppHost.server().setCountry("127.0.0.1", "US");
        try {
            mHost = new AppHost();
            mActivity = AppStart.launch(mHost);
            // Before any click, the test waits for the app to report the user outside Canada, for
            // the live hero's view, and for the "Morning Classics" card.
            assertTrue(mHost.pumpUntil(() -> !CbcApplication.getInstance().isUserInCanada()
                    && liveHero() != null && liveHero().getView() != null && cardOrNull("Morning Classics") != null, 20000));
            ((TextView) liveHero().getView().findViewById(R.id.tvFavourit)).performClick();
            heart(card("Morning Classics")).performClick();
            // The web radio favourite is stored as "103", yet the list below must show only "On
            // Air".
            assertTrue(PlaylistDatabase.getInstance().isFavourite("103"));
            openMenu();
            assertEquals(Arrays.asList("On Air"), rows());
        } finally {
            AppHost.server().setCountry("127.0.0.1", null);
        }
    }

    @Test
    public void lateArtworkLookupSkipsARecycledRow() throws Exception {
        launch();
        heart(card("Jazz Lounge")).performClick();
        heart(card("Bebop Nights")).performClick();
        // The condition is never true, so each such pump runs for the whole 1000 as a fixed wait.
        mHost.pumpUntil(() -> false, 1000);
        ContentValues noArt = new ContentValues();
        // Sets data3 to null for the favourite whose data1 is "101" before the menu opens.
        noArt.putNull("data3");
        PlaylistDatabase.getInstance().getWritableDatabase().update("favourites", noArt, "data1=?", new String[] {"101"});
        openMenu();
        mHost.pumpUntil(() -> false, 1000);
        // The second row's artwork URI is the value the reused holder must end up showing.
        String bebopArt = art(row(1));

        // the first row's holder starts a lookup, then is recycled for the second row
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(0);
        // Both binds happen before any pump, so the lookup begun for row 0 can only finish after
        // the holder shows row 1. The assertion requires row 1's artwork to remain.
        list().getAdapter().bindViewHolder(holder, 0);
        list().getAdapter().bindViewHolder(holder, 1);
        mHost.pumpUntil(() -> false, 1000);
        assertEquals(bebopArt, art(holder.itemView));
    }

    private void launch() throws Exception {
        mHost = new AppHost();
        mActivity = AppStart.launch(mHost);
    }

    private void openMenu() throws Exception {
        mActivity.findViewById(R.id.userButton).performClick();
        // Waits for the favourites list and its adapter, then advances 500 so the menu settles.
        mHost.pumpUntil(() -> list() != null && list().getAdapter() != null, 10000);
        mHost.advance(500);
    }

    private void closeMenu() throws Exception {
        mActivity.findViewById(R.id.closeButton).performClick();
        mHost.advance(500);
        // Closing the menu must leave no fragment tagged with the player container's id.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag(
                Integer.toString(R.id.fragment_player_container)) == null);
    }

    private RecyclerView list() {
        return (RecyclerView) mActivity.findViewById(R.id.recyclerViewFavourites);
    }

    private View row(int position) {
        // Only rows that are laid out have a holder here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            out.add(text(row(i), R.id.textViewFavPlaylist));
        }
        return out;
    }

    private View cardOrNull(String title) {
        ViewGroup groups = (ViewGroup) mActivity.findViewById(R.id.lineupGroups);
        // The null check on groups sits in the loop condition, so a missing container gives null
        // instead of throwing.
        for (int i = 0; groups != null && i < groups.getChildCount(); i++) {
            ViewGroup carousel = (ViewGroup) groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < carousel.getChildCount(); j++) {
                if (AppStart.texts(carousel.getChildAt(j)).contains(title)) {
                    return carousel.getChildAt(j);
                }
            }
        }
        return null;
    }

    private View card(String title) {
        View card = cardOrNull(title);
        assertNotNull("no card " + title, card);
        return card;
    }

    private static String art(View row) {
        String controller = String.valueOf(((SimpleDraweeView) row.findViewById(R.id.imageViewFavPlaylist)).getController());
        // Keeps the text between "uri=" and the next comma of the controller's string form, e.g.
        // "x uri=abc, y" gives "abc". A string without that pattern comes back unchanged.
        return controller.replaceAll(".*uri=([^,]*),.*", "$1");
    }

    private static View heart(View card) {
        // The card's bottom line is the click target, while the heart symbol is read from
        // tvFavourite.
        return card.findViewById(R.id.llBottomLine);
    }

    private static String heartText(View card) {
        return text(card, R.id.tvFavourite);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks through the child fragments of each added LineupFragment for a hero whose view
     * contains "Live Radio"; returns null until one is laid out.
     */
    private HeroFragment liveHero() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineupFragment && f.isAdded()) {
                for (Fragment h : f.getChildFragmentManager().getFragments()) {
                    if (h instanceof HeroFragment && h.getView() != null
                            && AppStart.texts(h.getView()).contains("Live Radio")) {
                        return (HeroFragment) h;
                    }
                }
            }
        }
        return null;
    }

    private WebRadioFragment player() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // Returns the first WebRadioFragment in the manager, visible or not.
            if (f instanceof WebRadioFragment) {
                return (WebRadioFragment) f;
            }
        }
        return null;
    }

    private static void touch(View target, int action, float x, float y, long down) {
        // Every event in a gesture shares the down time, uses the current uptime as its event time
        // and has no meta state; each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Searches depth-first, the view before its children, and returns the first TextView whose
     * whole text equals the given text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
