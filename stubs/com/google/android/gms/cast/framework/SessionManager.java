// Stand-in for the Google Cast framework's SessionManager. With no route chooser, the host (or the cast
// button, see CastButtonFactory) starts a session with startSession and ends it with endCurrentSession.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every session connects at once inside startSession, so listeners never get onSessionStartFailed,
 * resume or suspend callbacks; the session ID is a fresh random UUID.
 */
public class SessionManager {
    private final CastContext mCastContext;
    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mSession;

    SessionManager(CastContext castContext) {
        mCastContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return mSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener) {
        mListeners.add(listener);
    }

    public void startSession() {
        if (mSession != null) {
            return;
        }
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionStarting(session);
        }
        mCastContext.setCastState(CastState.CONNECTING);
        session.setConnected(true);
        mSession = session;
        mCastContext.setCastState(CastState.CONNECTED);
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = mSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.setConnected(false);
        mSession = null;
        mCastContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : listeners()) {
            // The error code passed here is always 0.
            listener.onSessionEnded(session, 0);
        }
    }

    private List<SessionManagerListener<CastSession>> listeners() {
        return new ArrayList<>(mListeners);
    }
}
