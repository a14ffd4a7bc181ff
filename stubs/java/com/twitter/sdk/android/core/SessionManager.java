// Stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager (not on Maven Central).
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }
}
