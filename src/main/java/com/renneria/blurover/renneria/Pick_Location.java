/*
 * Lets the user set an issue location by moving a pin on a map. onMapReady centres the map on
 * New_Issue.presentLocation and adds one draggable marker. Dragging the marker keeps the camera on
 * it, and tapping the map moves the marker to the tap and records it in
 * Home.isManuallyPickedLocation and Home.manuallyPickedMarker. The button handler only finishes
 * the activity, because the pick is already stored in those fields.
 */
package com.renneria.blurover.renneria;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Pick_Location extends AppCompatActivity implements OnMapReadyCallback,GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener{

    GoogleMap map;
    public static LatLng presentLocation;
    LatLng currentLocation;
    LocationManager locationManager;
    /**
     * The single marker created in onMapReady; the drag and tap handlers move this marker rather
     * than adding new ones.
     */
    Marker markerPin;
    ProgressDialog progressDialog;
    public boolean thrownBackToSetGPSON;

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        getSupportActionBar().hide();

        setContentView(R.layout.pick_location);

        initiateGoogleMap();
        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);
    }

    public void onClickHomeButton(View view){
        finish();
    }

    public void initiateGoogleMap(){

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerDragListener(this);
        map.setTrafficEnabled(true);
        map.setOnMapClickListener(this);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(New_Issue.presentLocation, 14.0f));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(New_Issue.presentLocation, 14.0f));

        // draggable(true) is what lets the drag callbacks below fire for this marker.
        markerPin = map.addMarker(new MarkerOptions().position(New_Issue.presentLocation).title("Drag me").draggable(true));

    }

    /**
     * Only closes the screen; the chosen point was already written to Home in onMapClick.
     */
    public void manuallyPickedLocation(View view){
        finish();
    }



    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if(map != null){
            // Keeps markerPin and the camera on the dragged point at zoom 14. A drag does not set
            // the Home fields; only a map tap does.
            markerPin.setPosition(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 14.0f));
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    /**
     * Checks that the map is ready, because markerPin exists only after onMapReady. It stores the
     * marker object itself, so anything reading Home.manuallyPickedMarker sees the position this
     * marker holds at that moment.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(map != null){
            markerPin.setPosition(latLng);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
            Home.isManuallyPickedLocation = true;
            Home.manuallyPickedMarker = markerPin;
        }
    }
}
