// Stand-in for the Facebook SDK's AccessTokenTracker: a local sign-in service, no network.
package com.facebook;

public abstract class AccessTokenTracker {
}
