// Stand-in for Google Play services' Api: a typed token naming a local service.
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api() {
    }
}
