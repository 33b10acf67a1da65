// Stand-in for the Google Cast framework's CastSession: a connection to the stand-in receiver and its media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();
    private boolean mConnected;

    public boolean isConnected() {
        return mConnected;
    }

    /** The session's media client while it is connected, else null. */
    public RemoteMediaClient getRemoteMediaClient() {
        return mConnected ? mRemoteMediaClient : null;
    }

    void setConnected(boolean connected) {
        mConnected = connected;
        if (!connected) {
            mRemoteMediaClient.release();
        }
    }
}
