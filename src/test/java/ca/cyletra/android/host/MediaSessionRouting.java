/*
 * Replaces the system's routing for one media session. The MediaSession shadow keeps the last
 * callback and handler passed to setCallback in static fields. Each transport-control shadow posts
 * the matching callback method onto that handler, so the calls arrive later, on the session's
 * thread. A later setCallback replaces the earlier one.
 */
package ca.cyletra.android.host;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the system hands a controller's transport controls to the media session's callback;
 * Robolectric only records them. These shadows do the system's part for the app's one session.
 */
public final class MediaSessionRouting {

    /**
     * Null until setCallback runs; while it is null, post drops every transport control.
     */
    private static MediaSession.Callback sCallback;
    private static Handler sHandler;

    private MediaSessionRouting() {
    }

    private static void post(final Runnable call) {
        if (sCallback != null) {
            sHandler.post(call);
        }
    }

    @Implements(MediaSession.class)
    public static class ShadowSession {
        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            sCallback = callback;
            // With no handler given, calls go to the calling thread's looper, or to the main
            // looper when that thread has none.
            sHandler = handler != null ? handler : new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        @Implementation
        protected void play() {
            post(() -> sCallback.onPlay());
        }

        @Implementation
        protected void pause() {
            post(() -> sCallback.onPause());
        }

        @Implementation
        protected void stop() {
            post(() -> sCallback.onStop());
        }

        @Implementation
        protected void skipToNext() {
            post(() -> sCallback.onSkipToNext());
        }

        @Implementation
        protected void skipToPrevious() {
            post(() -> sCallback.onSkipToPrevious());
        }
    }
}
