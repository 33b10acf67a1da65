/*
 * Declares the view and presenter contract for the live radio player, adding station, region and
 * program display to the generic player contract. The presenter also receives station-dialog
 * clicks through StationDialogFragment.OnItemClickedListener.
 */
package ca.cyletra.android.ui.player.audio;

import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.ui.station.StationDialogFragment;

import java.util.ArrayList;

public interface LivePlayerContract {
    interface View extends PlayerContract.View {

        /**
         * The dialog gets the full region list and the region to mark as current.
         */
        void showStationDialog(ArrayList<Region> regions, Region currentRegion);

        void updateAlbumArt(AbstractPlaylist playlist, Program program);

        void updateTrackInfo(Program program);

        void updateStationsInfo(Region region);

        void disablePlaylogButton();

        void enablePlaylogButton();

        void disableRegionSelector();

        void enableRegionSelector();
    }

    interface Presenter extends PlayerContract.Presenter, StationDialogFragment.OnItemClickedListener {

        /**
         * In LivePlayerPresenter, the flag passes straight to loadStationsRegions to choose
         * between a first load and a refresh.
         */
        void fetchData(boolean initialLoad);

        void setStationDialog();

        void loadStationsRegions(boolean initialLoad);
    }
}
