/*
 * Tracks run-time device state and pushes changes to registered listeners. Connection type is
 * computed from ConnectivityManager whenever updateDeviceConnectivityInfo is called, screen
 * orientation comes from activity configuration-change callbacks, and the raw sensor angle comes
 * from the inherited OrientationEventListener, which is switched on once the first angle listener
 * registers and off when the last one leaves. Each kind of listener sits in its own concurrent map
 * keyed by hashCode. The latest value of each kind is held in a volatile field, so getters can
 * read it from any thread.
 */
package ca.braretec.mob.androidfx.device.info.implementations;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.OrientationEventListener;

import ca.braretec.mob.androidfx.activities.ConfigurationChangeType;
import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.DeviceOrientation;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Singleton;

@Singleton
public class DeviceDynamicInfo extends OrientationEventListener implements DeviceDynamicInfoInterface, ActivityInfoProviderInterface.OnActivityConfigurationChangedListenerInterface {
    /**
     * Connection listeners keyed by their hashCode; a later listener with an equal hash is ignored
     * by putIfAbsent.
     */
    private final ConcurrentMap<Integer, DeviceDynamicInfoInterface.OnConnectionChangeListenerInterface> mListeners = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, DeviceDynamicInfoInterface.OnOrientationChangeListenerInterface> mOrientationListeners = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, DeviceDynamicInfoInterface.OnOrientationAngleChangeListenerInterface> mOrientationAngleListeners = new ConcurrentHashMap<>();
    private volatile DeviceConnectionType mCurrentConnectionType = DeviceConnectionType.UNKNOWN;
    private volatile DeviceOrientation mCurrentDeviceOrientation = DeviceOrientation.UNKNOWN;
    /**
     * Stays -1 until the sensor first reports, then holds the last angle passed to
     * onOrientationChanged.
     */
    private volatile int mCurrentDeviceOrientationAngle = -1;

    private final DeviceStaticInfoInterface mDeviceStaticInfo;

    protected DeviceStaticInfoInterface getDeviceStaticInfo(){
        return mDeviceStaticInfo;
    }
    private final ContextProviderInterface mContextProvider;

    /**
     * Order matters: the context provider must be stored before updateDeviceConnectivityInfo,
     * which reads it. The first connectivity check runs before any listener can register, so it
     * notifies no one.
     */
    public DeviceDynamicInfo(ContextProviderInterface contextProvider, final DeviceStaticInfoInterface deviceStaticInfo, final ActivityInfoProviderInterface activityInfoProvider) {
        // The inherited sensor listener starts disabled; enable is called later by the first angle
        // registration.
        super(contextProvider.getScopeContext());
        mDeviceStaticInfo = deviceStaticInfo;
        mContextProvider = contextProvider;
        updateDeviceConnectivityInfo();
        Context context = mContextProvider.getScopeContext();
        // Seeds the orientation from the current resources configuration so getters are correct
        // before the first configuration change arrives.
        mCurrentDeviceOrientation = toDeviceOrientationFromEnum(context.getResources().getConfiguration().orientation);
        activityInfoProvider.registerActivityConfigurationChangeListener(this);
    }

    /**
     * Maps Configuration orientation constants to DeviceOrientation; ORIENTATION_UNDEFINED and any
     * other value map to UNKNOWN.
     */
    private DeviceOrientation toDeviceOrientationFromEnum(int configurationOrientation) {
        DeviceOrientation deviceOrientation;
        switch (configurationOrientation){
            case Configuration.ORIENTATION_PORTRAIT:
                deviceOrientation = DeviceOrientation.PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                deviceOrientation = DeviceOrientation.LANDSCAPE;
                break;
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                deviceOrientation = DeviceOrientation.UNKNOWN;
        }
        return deviceOrientation;
    }

    @Override
    public void listenForConnectionTypeChanges(OnConnectionChangeListenerInterface listener) {
        if (listener != null) mListeners.putIfAbsent(listener.hashCode(), listener);
    }

    @Override
    public void stopListeningForConnectionTypeChanges(OnConnectionChangeListenerInterface listener) {
        // Removal is by hash code only, so whichever registered listener has that hashCode is
        // removed.
        if (listener != null && mListeners.containsKey(listener.hashCode()))
            mListeners.remove(listener.hashCode());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public DeviceConnectionType getCurrentConnectionType() {
        return mCurrentConnectionType;
    }

    @Override
    public void updateDeviceConnectivityInfo(){
        // UNKNOWN remains when the service or its network list is null; NONE means a connected
        // network of a type other than mobile, Wi-Fi or Ethernet.
        DeviceConnectionType connectionType = DeviceConnectionType.UNKNOWN;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContextProvider.getScopeContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null != connectivityManager) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo info : networkInfos) {
                    // Once WAN or WI_FI is chosen it is kept, so the first connected mobile, Wi-Fi
                    // or Ethernet network in the array wins, while NONE can still be replaced.
                    // Example: Bluetooth connected then Wi-Fi connected gives NONE, then WI_FI;
                    // mobile connected then Wi-Fi connected stays WAN.
                    if (connectionType != DeviceConnectionType.WI_FI && connectionType != DeviceConnectionType.WAN && info.getState() == NetworkInfo.State.CONNECTED) {
                        // Ethernet is reported as WI_FI.
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                            connectionType = DeviceConnectionType.WAN;
                        else if (ConnectivityManager.TYPE_WIFI == info.getType() || ConnectivityManager.TYPE_ETHERNET == info.getType())
                            connectionType = DeviceConnectionType.WI_FI;
                        else
                            connectionType = DeviceConnectionType.NONE;
                    }
                }
            }
        }
        mCurrentConnectionType = connectionType;

        // Every listener is notified on each call, on the calling thread, even when the type has
        // not changed.
        for (int listenerId : mListeners.keySet()) {
            mListeners.get(listenerId).connectionChanged(connectionType);
        }
    }

    @Override
    public void listenForOrientationAngleChanges(OnOrientationAngleChangeListenerInterface listener) {
        // Throws NoSuchMethodError when canDetectOrientation is false, before the listener is
        // stored.
        if(!this.canDetectOrientation()) throw new NoSuchMethodError("No sensors available for this device");
        if(null != listener){
            mOrientationAngleListeners.putIfAbsent(listener.hashCode(), listener);
            // The first registration switches the sensor on; later ones only join the map.
            if(mOrientationAngleListeners.size() == 1){
                this.enable();
            }
        }
    }

    @Override
    public void stopListeningForOrientationAngleChanges(OnOrientationAngleChangeListenerInterface listener) {
        if(null != listener && mOrientationAngleListeners.containsKey(listener.hashCode())){
            // Two-argument remove deletes the entry only if it still maps to this same listener
            // object.
            mOrientationAngleListeners.remove(listener.hashCode(), listener);
            // The sensor is switched off once the last angle listener is gone.
            if(mOrientationAngleListeners.size() == 0){
                this.disable();
            }
        }
    }

    @Override
    public int getCurrentOrientationAngle() {
        return mCurrentDeviceOrientationAngle;
    }

    @Override
    public synchronized void listenForOrientationChanges(OnOrientationChangeListenerInterface listener) {
        if(null != listener){
            mOrientationListeners.putIfAbsent(listener.hashCode(), listener);
        }
    }

    @Override
    public void stopListeningForOrientationChanges(OnOrientationChangeListenerInterface listener) {
        if(null != listener && mOrientationListeners.containsKey(listener.hashCode())){
            mOrientationListeners.remove(listener.hashCode(), listener);
        }
    }

    @Override
    public DeviceOrientation getCurrentOrientation() {
        return mCurrentDeviceOrientation;
    }

    @Override
    public int getScreenWidth() {
        return getDeviceResolution().getWidth();
    }

    @Override
    public DeviceResolution getDeviceResolution() {
        // The raw size from the static info is fixed at start-up, so its sides are sorted and
        // reassigned by the current orientation.
        DeviceResolution resolution = mDeviceStaticInfo.getResolution();

        int smallestResolutionValue = Math.min(resolution.getWidth(), resolution.getHeight());
        int largestResolutionValue = Math.max(resolution.getWidth(), resolution.getHeight());

        // Example: raw 1920x1080 in PORTRAIT gives 1080 wide by 1920 high; LANDSCAPE or UNKNOWN
        // gives 1920 by 1080.
        if(getCurrentOrientation() == DeviceOrientation.PORTRAIT)
            resolution = new DeviceResolution(smallestResolutionValue, largestResolutionValue);
        else
            resolution = new DeviceResolution(largestResolutionValue, smallestResolutionValue);
        return resolution;
    }

    @Override
    public synchronized void onOrientationChanged(int angle) {
        mCurrentDeviceOrientationAngle = angle;
        for (int listenerId : mOrientationAngleListeners.keySet()) {
            mOrientationAngleListeners.get(listenerId).orientationAngleChanged(angle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, ConfigurationChangeType changeType) {
        // Other change types are ignored; the stored orientation is updated before listeners run,
        // so they can read it back through getCurrentOrientation.
        if(changeType == ConfigurationChangeType.ORIENTATION) {
            DeviceOrientation deviceOrientation = toDeviceOrientationFromEnum(newConfig.orientation);
            mCurrentDeviceOrientation = deviceOrientation;
            for (int listenerId : mOrientationListeners.keySet()) {
                mOrientationListeners.get(listenerId).orientationChanged(deviceOrientation);
            }
        }
    }

}
