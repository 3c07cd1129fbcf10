// Stand-in for Google Play services' ConnectionResult: local device services, no network.
package com.google.android.gms.common;

public class ConnectionResult {
}
