// Stand-in for the Crashlytics kit (Crashlytics 2.x), handed to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
