/*
 * Robolectric tests for the GooglePlayServicesInfoService resolved from the current
 * ServiceLocator. Both tests use one callback that records "ready" or "failure" in calls, so its
 * contents show which callback methods ran and how often. The first test checks the default
 * environment without Play Services. The second checks it after PlayServices.install().
 */
package ca.braretec.mob.androidfx.application.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.cyletra.android.host.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesInfoServiceTest {

    /**
     * Each test gets a fresh list, because JUnit builds a new test instance for every test method.
     */
    private final List<String> calls = new ArrayList<>();
    private final GooglePlayServicesInfoServiceInterface.GooglePlayServicesAreReadyCallbackInterface callback =
            new GooglePlayServicesInfoServiceInterface.GooglePlayServicesAreReadyCallbackInterface() {
                @Override
                public void onGooglePlayServicesReady() {
                    calls.add("ready");
                }

                @Override
                public void onFailureToCheckGooglePlayServicesStatus(AbstractException fatalException) {
                    calls.add("failure");
                }
            };

    @Test
    public void reportsPlayServicesMissingAndKeepsTheCallbackWaiting() {
        GooglePlayServicesInfoServiceInterface playServices =
                ServiceLocator.getCurrent().resolve(GooglePlayServicesInfoServiceInterface.class);
        // As well as returning false, the check logs under the GooglePlayServicesInfoService tag.
        // The newest entry for that tag is expected to be the not-installed message.
        assertFalse(playServices.isGooglePlayServicesInstalledAndUpdated());
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("GooglePlayServicesInfoService");
        assertEquals("Google Play Services is NOT installed on this device.", items.get(items.size() - 1).msg);

        try {
            // The first argument is null. With Play Services missing, neither callback method
            // runs, so the callback stays registered and waits.
            playServices.ensureGooglePlayServicesAreInstalledAndUpdated(null, callback);
            assertTrue(calls.isEmpty());
        } finally {
            // Unregistering in finally keeps the waiting callback from staying registered with the
            // shared service after this test, even if the assertion fails.
            playServices.unregisterToGooglePlayServicesReadyCallback(callback);
        }
    }

    @Test
    public void callsTheCallbackOnceWhenPlayServicesAreThere() {
        PlayServices.install();
        ServiceLocator.getCurrent().resolve(GooglePlayServicesInfoServiceInterface.class)
                .ensureGooglePlayServicesAreInstalledAndUpdated(null, callback);
        // Comparing the whole list checks that onGooglePlayServicesReady ran exactly once and the
        // failure method never ran.
        assertEquals(Arrays.asList("ready"), calls);
    }
}
