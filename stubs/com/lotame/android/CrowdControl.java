// Stand-in for Lotame CrowdControl (Android SDK). Nothing is sent: behaviours added are sent by bcpAsync
// into SENT, one entry per send, so that a run can see them.
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrowdControl {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private final int mClientId;
    private final List<String> mPending = new ArrayList<>();
    private boolean mInitialized;

    public CrowdControl(Context context, int clientId) {
        mClientId = clientId;
    }

    public synchronized void startSession() {
        mInitialized = true;
    }

    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    public synchronized void add(String type, String value) {
        mPending.add(type + "=" + value);
    }

    public synchronized void bcpAsync() {
        if (!mPending.isEmpty()) {
            SENT.add("client " + mClientId + ": " + mPending);
            mPending.clear();
        }
    }
}
