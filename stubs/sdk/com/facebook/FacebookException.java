// Stand-in for the Facebook SDK's FacebookException: a local sign-in service, no network.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
