// Stand-in for the Twitter SDK's TwitterException: a local sign-in service, no network.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
