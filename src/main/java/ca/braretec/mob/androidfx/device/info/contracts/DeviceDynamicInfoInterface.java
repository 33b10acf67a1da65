/*
 * Contract for device state that changes at run time: network connection type, raw sensor angle
 * and screen orientation, plus the screen size as currently oriented. Each changing value has a
 * getter for its latest value and a pair of methods to add and remove a listener, with one nested
 * callback interface per kind.
 */
package ca.braretec.mob.androidfx.device.info.contracts;

import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.DeviceOrientation;

public interface DeviceDynamicInfoInterface {

    interface OnConnectionChangeListenerInterface {
        void connectionChanged(DeviceConnectionType deviceConnectionType);
    }

    interface OnOrientationAngleChangeListenerInterface{
        void orientationAngleChanged(int angle);
    }

    interface OnOrientationChangeListenerInterface {
        void orientationChanged(DeviceOrientation orientation);
    }

    void stopListeningForConnectionTypeChanges(OnConnectionChangeListenerInterface listener);

    void listenForConnectionTypeChanges(OnConnectionChangeListenerInterface listener);

    DeviceConnectionType getCurrentConnectionType();

    void updateDeviceConnectivityInfo();

    void listenForOrientationAngleChanges(OnOrientationAngleChangeListenerInterface listener);

    void stopListeningForOrientationAngleChanges(OnOrientationAngleChangeListenerInterface listener);

    int getCurrentOrientationAngle();

    void listenForOrientationChanges(OnOrientationChangeListenerInterface listener);

    void stopListeningForOrientationChanges(OnOrientationChangeListenerInterface listener);

    DeviceOrientation getCurrentOrientation();

    int getScreenWidth();

    /**
     * Gives width and height arranged for the current orientation, unlike the fixed raw size from
     * the static contract.
     */
    DeviceResolution getDeviceResolution();
}
