/*
 * Contract for device facts fixed while the app runs: OS and app versions, model and identifiers,
 * raw screen size, density, status bar height, and the physical diagonal that classes the device
 * as phone or tablet.
 */
package ca.braretec.mob.androidfx.device.info.contracts;

import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceType;
import ca.braretec.mob.androidfx.errors.AndroidFxException;

public interface DeviceStaticInfoInterface {

    String getOSVersion();

    String getApplicationVersion() throws AndroidFxException;

    String getApplicationBuildNumber();

    DeviceType getDeviceType();

    DeviceResolution getResolution();

    String getDeviceUniqueIdentifier();

    String getDeviceModel();

    boolean isPhone();

    int getStatusBarHeight();

    float getDensity();

    String getDeviceId() throws AndroidFxException;

    float getDiagonal();
}
