/*
 * Stores three margin sets (for the first item, the last item and every other item) and copies one
 * of them onto a view's margin layout params when asked. The set methods fill the arrays and the
 * addMargins methods read them, so the sets must be stored before they are applied. Nothing in
 * this class decides which set a given view gets; the caller chooses which add method to call.
 */
package ca.cyletra.android.ui.content.lineup;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LineupCardDecoration extends RecyclerView.ItemDecoration {
    private static String TAG = LineupCardDecoration.class.getName();
    /**
     * Each array holds 0 = top, 1 = right, 2 = bottom, 3 = left. All start at zero, so applying a
     * set that was never stored clears the view's margins.
     */
    private int[] mFirstItemMargins = {0, 0, 0, 0};
    private int[] mLastItemMargins = {0, 0, 0, 0};
    private int[] mDefaultItemMargins = {0, 0, 0, 0};

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    /**
     * Arguments run clockwise from the top, which differs from Android's setMargins(left, top,
     * right, bottom) order. The other two setters use the same order.
     */
    public void setDefaultItemMargins(int top, int right, int bottom, int left) {
        mDefaultItemMargins[0] = top;
        mDefaultItemMargins[1] = right;
        mDefaultItemMargins[2] = bottom;
        mDefaultItemMargins[3] = left;
    }

    public void setLastItemMargins(int top, int right, int bottom, int left) {
        mLastItemMargins[0] = top;
        mLastItemMargins[1] = right;
        mLastItemMargins[2] = bottom;
        mLastItemMargins[3] = left;
    }

    public void setFirstItemMargins(int top, int right, int bottom, int left) {
        mFirstItemMargins[0] = top;
        mFirstItemMargins[1] = right;
        mFirstItemMargins[2] = bottom;
        mFirstItemMargins[3] = left;
    }

    public void addMarginsToFirstItem(View item){
        // The cast throws ClassCastException if the view's params are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams itemMarginParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        itemMarginParams.topMargin = mFirstItemMargins[0];
        itemMarginParams.rightMargin = mFirstItemMargins[1];
        itemMarginParams.bottomMargin = mFirstItemMargins[2];
        itemMarginParams.leftMargin = mFirstItemMargins[3];
        // Setting the params back requests a layout so the new margins take effect.
        item.setLayoutParams(itemMarginParams);
    }

    public void addMarginsToLastItem(View item) {
        ViewGroup.MarginLayoutParams itemMarginParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        itemMarginParams.topMargin = mLastItemMargins[0];
        itemMarginParams.rightMargin = mLastItemMargins[1];
        itemMarginParams.bottomMargin = mLastItemMargins[2];
        itemMarginParams.leftMargin = mLastItemMargins[3];
        item.setLayoutParams(itemMarginParams);
    }

    public void addDefaultMarginsToItem(View item) {
        ViewGroup.MarginLayoutParams itemMarginParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        itemMarginParams.topMargin = mDefaultItemMargins[0];
        itemMarginParams.rightMargin = mDefaultItemMargins[1];
        itemMarginParams.bottomMargin = mDefaultItemMargins[2];
        itemMarginParams.leftMargin = mDefaultItemMargins[3];
        item.setLayoutParams(itemMarginParams);
    }
}
