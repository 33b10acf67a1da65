/*
 * Binds the main screen's presenter and view as nested interfaces. The contract itself also
 * extends the GeoIpReceiver, DataReceiver, DrpReceiver and ConnectionChangeReceiver listener
 * interfaces, so any implementer receives those callbacks too. The presenter mixes the
 * BasePresenter callbacks with station dialog item clicks, and the view receives that presenter
 * through BaseView.
 */
package ca.cyletra.android.ui;

import android.content.Intent;
import android.os.Bundle;

import ca.cyletra.android.data.DataReceiver;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.receivers.ConnectionChangeReceiver;
import ca.cyletra.android.receivers.DrpReceiver;
import ca.cyletra.android.receivers.GeoIpReceiver;
import ca.cyletra.android.ui.station.StationDialogFragment;

public interface MainContract extends GeoIpReceiver.GeoIpInterface,
        DataReceiver.DataContract.listener,
        DrpReceiver.DrpContract.listener,
        ConnectionChangeReceiver.ConnectionContract.listener {
    interface Presenter extends
            StationDialogFragment.OnItemClickedListener,
            BasePresenter<MainContract.View>,
            BasePresenter.DataCallback,
            BasePresenter.Callback,
            BasePresenter.PlaybuttonCallback,
            BasePresenter.ToolbarCallback,
            BasePresenter.VideoPlayerCallback {

        /**
         * Declared here directly, with the same signatures as BasePresenter.ReceiversCallback,
         * which Presenter does not extend.
         */
        void registerReceivers();

        void unregisterReceivers();

        boolean checkGeofencing();

        boolean checkDrpStatus();

        boolean checkInternetConnection();

        void updateEqualizer();
    }

    interface View extends BaseView<MainContract.Presenter>, BasePresenter.ToolbarCallback {

        void setAnalytics(AbstractPlaylist playlist, String pageName, String param);

        void removeDrpView();

        void showDrpView(String url);

        void updateEqualizer();

        void showMenu(Bundle topFragExtras);

        void removeTopFragment();

        void showConnectedNetworkMessage();

        void showDisconnectedNetworkMessage();

        void showConnectingNetworkMessage();

        void showInternationalAlert();

        void refreshData();

        void itemReplaceFrag(int actionType);

        void showPlayer(int playerFrag, Bundle extras);

        void updateCastButton();

        void hideCastButton();

        void makeTopFragmentVisible();

        Intent startRegionSelectionService();

        void startGeoLocationService();

        void reInstantiateLineups();

        /**
         * The parameter is qualified as android.view.View because the nested interface named View
         * hides the platform class inside this contract.
         */
        @Override
        void onScroll(int scrollX, int scrollY, android.view.View toolbar);
    }
}
