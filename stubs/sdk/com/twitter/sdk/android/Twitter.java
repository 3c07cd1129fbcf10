// Stand-in for the Twitter SDK's Twitter: a local sign-in service, no network.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;

public final class Twitter {

    private static final SessionManager<TwitterSession> SESSION_MANAGER =
            new SessionManager<TwitterSession>() {
                private TwitterSession active;

                @Override
                public synchronized TwitterSession getActiveSession() {
                    return active;
                }

                @Override
                public synchronized void setActiveSession(TwitterSession session) {
                    active = session;
                }

                @Override
                public synchronized void clearActiveSession() {
                    active = null;
                }
            };

    private Twitter() {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return SESSION_MANAGER;
    }

    public static void logOut() {
        SESSION_MANAGER.clearActiveSession();
    }
}
