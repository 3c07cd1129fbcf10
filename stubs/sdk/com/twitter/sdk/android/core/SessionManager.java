// Stand-in for the Twitter SDK's SessionManager: a local sign-in service, no network.
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
