// Stand-in for the Facebook SDK's ProfileTracker: a local sign-in service, no network.
package com.facebook;

public abstract class ProfileTracker {
}
