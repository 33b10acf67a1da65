package ca.cyletra.android.ui.content.lineup;

import android.database.Cursor;

import ca.cyletra.android.tasks.FetchLineupIdsTask;
import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.ui.BaseView;
import ca.cyletra.android.ui.MainContract;

import java.io.Serializable;
import java.util.List;

/**
 * Manages all of the functionality relating to the Lineups page
 * A <i>lineup</i> refers to a list/page where it contains a:
 *  - horizontal scroller of lineups
 *  - hero tile
 */
public interface LineupContract {

    /**
     * Screen side of the lineups page. The presenter calls these to push lineup ids, cursors and
     * loading state.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Sets the initial data for lineups
         * @param ids
         * @param mainPresenter main presenter
         */
        void setAdapters(List<FetchLineupIdsTask.LineupId> ids, MainContract.Presenter mainPresenter);

        /**
         * Update lineup group data
         * @param index
         * @param title
         */
        void updateLineupGroupData(int index, String title);

        /**
         * Changes the state of the body progress bar
         * @param isLoading
         */
        void updateLoadingState(boolean isLoading);

        /**
         * Sets the data of the hero RecyclerView
         * @param cursor
         */
        void swapHeroAdapterCursor(Cursor cursor);

        /**
         * Update the id and names of lineup groups
         * @param lineupConfig
         */
        void updateLineupGroups(List<FetchLineupIdsTask.LineupId> lineupConfig);

        /**
         * Sets the data of the lineups RecyclerView
         * @param position
         * @param cursor
         */
        void swapLineupAdapterCursor(int position, Cursor cursor);
    }

    /**
     * Extends Serializable, so every field an implementation holds must be serializable for the
     * presenter to be serialized. It also serves as the callback for LineupRecyclerView.
     */
    interface Presenter extends BasePresenter<View>, BasePresenter.ToolbarCallback, BasePresenter.PlaybuttonCallback,
    BasePresenter.Callback, BasePresenter.DataCallback, LineupRecyclerView.LineupRecyclerViewCallback, Serializable {

        /**
         * Sets up the live logic
         */
        void setupLiveLogic();

        /**
         * Triggers the live logic update.
         */
        void triggerLiveLogic();

        /**
         * Stops the live logic
         */
        void stopLiveLogic();

        /**
         * Performs the necessary operations to load lineups
         */
        void loadLineups();
    }
}
