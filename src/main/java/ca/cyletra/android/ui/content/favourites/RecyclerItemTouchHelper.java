/*
 * Turns drag and swipe gestures on the favourites list into calls on a
 * RecyclerItemTouchHelperListener, passing adapter positions. The helper only reports gestures:
 * the listener must reorder or remove the items itself. While a row is swiped, only the foreground
 * view from its FavAdapterViewHolder is moved, and clearView puts that view back when the gesture
 * ends.
 */
package ca.cyletra.android.ui.content.favourites;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Passes drags and swipes of the favourites list to the listener with adapter positions. A swipe
 * slides only the row's foreground, uncovering its delete view.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives every move and swipe, along with the positions read when the gesture happens.
     */
    private final RecyclerItemTouchHelperListener mListener;

    public RecyclerItemTouchHelper(Context context, RecyclerItemTouchHelperListener listener,
                                   int dragDirs, int swipeDirs) {
        // dragDirs and swipeDirs are ItemTouchHelper direction flags, and they set which gestures
        // this callback accepts.
        super(dragDirs, swipeDirs);
        mListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning true makes ItemTouchHelper treat each move as done, so the listener has to
        // reorder the data and notify the adapter to keep rows and data in step.
        mListener.onPositionChanged(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends, and it can be RecyclerView.NO_POSITION if the
        // adapter has changes that are not yet laid out.
        mListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // When swiping, the default UI util moves only the foreground by dX, so the delete view
        // behind it stays still and is uncovered. Drags go to super, which moves the whole row.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row, and then the foreground's own translation is reset, so a recycled
        // row doesn't show up shifted.
        super.clearView(recyclerView, viewHolder);
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    private static View foreground(RecyclerView.ViewHolder viewHolder) {
        // Every holder passed to this callback must be a FavAdapterViewHolder, or the cast throws
        // ClassCastException.
        return ((FavouriteAdapter.FavAdapterViewHolder) viewHolder).viewForeground;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);

        void onPositionChanged(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition);
    }
}
