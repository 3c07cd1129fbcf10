// Stand-in for the Twitter SDK's Result: a local sign-in service, no network.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
