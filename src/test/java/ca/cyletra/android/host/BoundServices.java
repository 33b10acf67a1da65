package ca.cyletra.android.host;

import android.app.Service;
import android.content.ComponentName;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Finds the instance of a service that Robolectric created for a bindService call
 * (robolectric.bindRealServices), so that start commands reach the same instance, as on a device.
 */
final class BoundServices {

    private BoundServices() {
    }

    static Service find(String className) throws Exception {
        Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object bound = field(shadow, "realBoundServices");
        Map<?, ?> records = (Map<?, ?>) field(bound, "records");
        for (Map.Entry<?, ?> entry : records.entrySet()) {
            if (((ComponentName) entry.getKey()).getClassName().equals(className)) {
                return (Service) field(entry.getValue(), "service");
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
