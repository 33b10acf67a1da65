package ca.braretec.mob.androidfx.application.contracts;

import android.content.DialogInterface;

import ca.braretec.mob.fx.errors.AbstractException;

/**
 * Interface defining our google play services configuration checker
 */
public interface GooglePlayServicesInfoServiceInterface {

    /**
     * Register the caller for callbacks on Google Play Services ready
     */
    void registerToGooglePlayServicesReadyCallback(final GooglePlayServicesAreReadyCallbackInterface callback);

    /**
     * Unregister the caller for callbacks on Google Play Services ready
     */
    void unregisterToGooglePlayServicesReadyCallback(final GooglePlayServicesAreReadyCallbackInterface callback);

    /**
     * Verifies that the device is supporting Google Play Services and that
     * it is installed and updated
     * @return true if Google Play Services are supported, false otherwise.
     */
    boolean isGooglePlayServicesInstalledAndUpdated();

    /**
     * Verifies that the device is supporting Google Play Services and that
     * it is installed and updated.
     * If Google Play Services isn't installed or is out of date, then this
     * will display a dialog prompt allowing the user to update
     * @param onReadyCallback the on ready callback that will be notified once Google Play Services
     *                        are Ready
     */
    void ensureGooglePlayServicesAreInstalledAndUpdated(final DialogInterface.OnCancelListener cancellationListener,
                                                        final GooglePlayServicesAreReadyCallbackInterface onReadyCallback);

    /**
     * Callback notified of the Google Play Services status
     */
    interface GooglePlayServicesAreReadyCallbackInterface {

        /**
         * Called when the play services have been found to be ready
         */
        void onGooglePlayServicesReady();

        /**
         * Called when a failure to check google play services status
         * triggered an error from our system context or services
         * @param fatalException the exception that was received during the trial
         */
        void onFailureToCheckGooglePlayServicesStatus(AbstractException fatalException);

    }

}
