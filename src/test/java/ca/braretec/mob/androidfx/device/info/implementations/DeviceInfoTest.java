package ca.braretec.mob.androidfx.device.info.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.DeviceOrientation;
import ca.braretec.mob.androidfx.device.info.DeviceType;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DeviceInfoTest {

    @Test
    public void describesAPortraitPhoneOnTheMobileNetwork() throws Exception {
        DeviceStaticInfoInterface device = ServiceLocator.getCurrent().resolve(DeviceStaticInfoInterface.class);
        assertEquals(720, device.getResolution().getWidth());
        assertEquals(1280, device.getResolution().getHeight());
        assertEquals(2.0f, device.getDensity(), 0f);
        assertEquals(DeviceType.PHONE, device.getDeviceType());
        assertTrue(device.isPhone());
        assertTrue(device.getOSVersion(), device.getOSVersion().endsWith(" - API 35"));

        DeviceDynamicInfoInterface dynamic = ServiceLocator.getCurrent().resolve(DeviceDynamicInfoInterface.class);
        assertEquals(DeviceOrientation.PORTRAIT, dynamic.getCurrentOrientation());
        DeviceResolution ordered = dynamic.getDeviceResolution();
        assertEquals(720, ordered.getWidth());
        assertEquals(1280, ordered.getHeight());
        assertEquals(DeviceConnectionType.WAN, dynamic.getCurrentConnectionType());
    }
}
