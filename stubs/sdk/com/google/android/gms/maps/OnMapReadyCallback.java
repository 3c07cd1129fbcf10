// Stand-in for Google Maps' OnMapReadyCallback: a renderer that keeps what it is given and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
