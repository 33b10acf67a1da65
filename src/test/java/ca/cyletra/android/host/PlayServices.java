package ca.cyletra.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services on the device, the host's part for casting: install() puts the package on
 * Robolectric's device; GoogleApiAvailability then checks it as the library does, less Google's
 * signature, which a package made here cannot carry. A shadow for every test (robolectric.properties):
 * without install(), Play services are missing, as on Robolectric's own device.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    public static void install() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE;
        gms.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        try {
            PackageInfo gms = context.getPackageManager().getPackageInfo(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return gms.versionCode >= GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                    ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
