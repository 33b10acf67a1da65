/*
 * Robolectric tests for the device info services from the ServiceLocator, on a 360x640 dp xhdpi
 * portrait phone. The static info must report the pixel size, the density, that the device is a
 * phone, and the OS version. The dynamic info must report the orientation, a matching resolution
 * and a WAN connection. A second test checks that configuration listeners registered with the
 * activity info provider hear an orientation change.
 */
package ca.braretec.mob.androidfx.device.info.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import ca.braretec.mob.androidfx.activities.ConfigurationChangeType;
import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.DeviceOrientation;
import ca.braretec.mob.androidfx.device.info.DeviceType;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DeviceInfoTest {

    @Test
    public void describesAPortraitPhoneOnTheMobileNetwork() throws Exception {
        DeviceStaticInfoInterface device = ServiceLocator.getCurrent().resolve(DeviceStaticInfoInterface.class);
        // At xhdpi the density is 2.0, so 360x640 dp becomes 720x1280 px.
        assertEquals(720, device.getResolution().getWidth());
        assertEquals(1280, device.getResolution().getHeight());
        assertEquals(2.0f, device.getDensity(), 0f);
        assertEquals(DeviceType.PHONE, device.getDeviceType());
        assertTrue(device.isPhone());
        // The version string is also the assertion message, so a failure shows the actual value.
        assertTrue(device.getOSVersion(), device.getOSVersion().endsWith(" - API 35"));

        DeviceDynamicInfoInterface dynamic = ServiceLocator.getCurrent().resolve(DeviceDynamicInfoInterface.class);
        assertEquals(DeviceOrientation.PORTRAIT, dynamic.getCurrentOrientation());
        // In portrait, width is below height, so the dynamic resolution matches the static one:
        // 720 by 1280.
        DeviceResolution ordered = dynamic.getDeviceResolution();
        assertEquals(720, ordered.getWidth());
        assertEquals(1280, ordered.getHeight());
        // Robolectric's default active network is mobile, which this service reports as WAN.
        assertEquals(DeviceConnectionType.WAN, dynamic.getCurrentConnectionType());
    }

    @Test
    public void everyRegisteredListenerHearsAnOrientationChange() {
        final List<Integer> heard = new ArrayList<>();
        ActivityInfoProviderInterface provider = ServiceLocator.getCurrent().resolve(ActivityInfoProviderInterface.class);
        // hash must be final because the anonymous listener captures it. It is both the listener's
        // hashCode and the value the listener records.
        for (final int hash : new int[]{1, 2}) {
            // Both listeners register for ORIENTATION changes only.
            provider.registerActivityConfigurationChangeListener(new ActivityInfoProviderInterface.OnActivityConfigurationChangedListenerInterface() {
                @Override
                public void onConfigurationChanged(Configuration newConfig, ConfigurationChangeType changeType) {
                    heard.add(hash);
                }

                @Override
                public int hashCode() {
                    return hash;
                }
            }, ConfigurationChangeType.ORIENTATION);
        }

        // A copy of the app configuration with only the orientation changed to landscape is sent
        // to the provider.
        Configuration landscape = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        provider.notifyConfigurationChanged(landscape);
        // The expected list [1, 2] checks that each listener was notified exactly once, in the
        // order it was registered.
        assertEquals(Arrays.asList(1, 2), heard);
    }
}
