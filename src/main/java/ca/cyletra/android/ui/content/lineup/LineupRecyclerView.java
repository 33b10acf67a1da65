/*
 * RecyclerView for one lineup carousel; once addOnLineupScrollListener is called, it asks its
 * listener to load further pages of its lineup as the user scrolls.
 */
package ca.cyletra.android.ui.content.lineup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ca.cyletra.android.Interfaces.EndlessRecyclerViewScrollListener;
import ca.cyletra.android.tasks.FetchLineupIdsTask;

public class LineupRecyclerView extends RecyclerView {

    private String mLineupId;
    private LineupRecyclerViewCallback mListener;

    public LineupRecyclerView(Context context) {
        super(context);
    }

    public LineupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(LineupRecyclerViewCallback listener) {
        this.mListener = listener;
    }

    /**
     * Must be called before scrolling triggers a load, otherwise loadMoreData receives a null id.
     */
    public void setLineupId(FetchLineupIdsTask.LineupId lineupId) {
        this.mLineupId = lineupId.getId();
    }

    public void addOnLineupScrollListener() {

        // Needs a LinearLayoutManager set first, because the cast fails otherwise.
        addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) getLayoutManager()) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The listener's page is shifted by one, so page 1 is requested as page 2.
                int pageNumber = page + 1;

                if (mListener != null) {
                    mListener.loadMoreData(mLineupId, pageNumber);
                }
            }
        });
    }



    public interface LineupRecyclerViewCallback {
        void loadMoreData(String lineupId, int pageNumber);
    }
}
