/*
 * Builds a PlayButtonWidget from an attribute set that names its animation and idle drawables, and
 * lays it out as a 132-pixel square. It calls animateEq, then runs another measure and layout
 * pass. It checks that the equalizer child is still visible with an AnimationDrawable, so that the
 * following layout does not bring back the idle button.
 */
package ca.cyletra.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ca.cyletra.android.R;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayButtonWidgetTest {

    @Test
    public void equalizerShownInPlaceOfThePlayButtonStaysAfterTheNextLayout() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.playButtonAnimation, "@drawable/asset_hero_eq")
                .addAttribute(R.attr.playButtonIdle, "@drawable/asset_tile_play_66pt").build();
        PlayButtonWidget widget = new PlayButtonWidget(new AppHost().app(), attrs);
        // EXACTLY fixes both passes at the same 132-pixel size.
        int size = View.MeasureSpec.makeMeasureSpec(132, View.MeasureSpec.EXACTLY);
        widget.measure(size, size);
        widget.layout(0, 0, 132, 132);

        widget.animateEq();
        // the layout pass that the visibility change asks for
        widget.measure(size, size);
        widget.layout(0, 0, 132, 132);
        // Child 1 is the equalizer image shown in place of the play button.
        ImageView equalizer = (ImageView) widget.getChildAt(1);
        assertEquals(View.VISIBLE, equalizer.getVisibility());
        assertTrue(equalizer.getDrawable() instanceof AnimationDrawable);
    }
}
