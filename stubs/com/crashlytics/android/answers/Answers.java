// Stand-in for Crashlytics Answers. Nothing is sent: logged events are kept in LOGGED, so that a run can see them.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    public static final List<CustomEvent> LOGGED = Collections.synchronizedList(new ArrayList<CustomEvent>());
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        LOGGED.add(event);
    }
}
