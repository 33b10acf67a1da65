// Stand-in for Fabric's SafeToast: makes a plain Toast and keeps its text in SHOWN.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeToast {
    public static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<String>());

    public static Toast makeText(Context context, CharSequence text, int duration) {
        SHOWN.add(String.valueOf(text));
        return Toast.makeText(context, text, duration);
    }
}
