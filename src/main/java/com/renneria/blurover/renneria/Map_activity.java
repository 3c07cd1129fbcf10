/*
 * Shows reported issues as pins on a Google map and reloads them for a place the user taps.
 * onCreate asks for the map asynchronously, and onMapReady centres it on Home.presentLocation and
 * draws pins from Home.issuesArr. A map tap posts the stored user id and the tapped coordinates to
 * the server. mHandler receives the reply, and on status 1 it switches fromHomeIssues to false,
 * clears newissuesArr and the map, parses the reply with saveIssues and redraws with
 * AddIssuesPinToMap. The map, fromHomeIssues, newissuesArr and progressDialog are the state these
 * steps share.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Map_activity extends AppCompatActivity implements OnMapReadyCallback,GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener{

    /**
     * Assigned only in onMapReady, so mHandler and AddIssuesPinToMap need the map to be ready
     * before they run.
     */
    GoogleMap map;

    /**
     * Static, so one list is shared by every instance. It holds the issues parsed from the latest
     * map-tap reply, is replaced in each onCreate and is cleared in mHandler before it is
     * refilled.
     */
    public static ArrayList<Issues> newissuesArr;
    /**
     * Picks the pin source for AddIssuesPinToMap: true uses Home.issuesArr and false uses
     * newissuesArr. It starts as true in onCreate and becomes false after the first successful
     * ALL_ISSUES_API reply.
     */
    public boolean fromHomeIssues;

    /**
     * Shown in onMapClick just before a request is posted, and dismissed at the start of every
     * message mHandler handles.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        getSupportActionBar().hide();

        // Sets the map_layout xml file as the layout
        setContentView(R.layout.map_layout);
        fromHomeIssues = true;

        // Find the map fragment and request the map asynchronously
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        // onMapReady runs later through this callback, so the map field is still null when
        // onCreate returns.
        mapFragment.getMapAsync(this);

        newissuesArr = new ArrayList<Issues>();

        // Not cancelable by back press or by an outside touch, so the user waits until mHandler
        // dismisses it.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);
    }

    public void onClickHomeButton(View view){
        finish();
    }

    /**
     * Appends one Issues object to newissuesArr for each element of the reply's "data" array, in
     * server order. An exception, such as a missing key or a non-numeric coordinate, ends the loop
     * and shows a toast. Issues added before the failure stay: if element 2 of 5 lacks
     * "soc_issue_title", only element 0 is kept.
     */
    public void saveIssues(JSONObject obj)
    {
        // Json array of data, assign from jsonObject.getJsonArray method to pass all the objects.

        try {
            JSONArray issuesArrayFromServer = obj.getJSONArray("data");

            for (int i=0; i<issuesArrayFromServer.length(); i++) {

                JSONObject issue = issuesArrayFromServer.getJSONObject(i);
                Double lat, longi;
                String issueId, title, desc, email, mobile, city, imgURL, userName, reportTo, noofcomments, noofviewers, locality;

                // The server sends coordinates as strings, so they are parsed here; text that is
                // not numeric throws NumberFormatException and reaches the catch below.
                lat = Double.parseDouble(issue.getString("soc_issue_lat"));
                longi = Double.parseDouble(issue.getString("soc_issue_lang"));
                issueId = issue.getString("soc_issue_id");
                title = issue.getString("soc_issue_title");
                desc = issue.getString("soc_issue_description");
                email = issue.getString("soc_issue_email");
                mobile = issue.getString("soc_issue_mobile");
                city = issue.getString("soc_issue_city");
                imgURL = issue.getString("soc_issue_img_src");
                userName = issue.getString("soc_user_name");
                reportTo = issue.getString("soc_issue_report_to");
                noofcomments = issue.getString("soc_issue_comments");
                noofviewers = issue.getString("soc_issue_views");
                locality = issue.getString("soc_issue_locality");

                Issues newIssue = new Issues();
                newIssue.setDetails(lat, longi);
                newIssue.issueTitle = title;
                newIssue.issueDesc = desc;
                newIssue.issueId = issueId;
                newIssue.imgURL = imgURL;
                newIssue.userName = userName;
                newIssue.useremail = email;
                newIssue.usermobile = mobile;
                newIssue.reportTo = reportTo;
                newIssue.noofcomments = noofcomments;
                newIssue.noofviewers = noofviewers;
                newIssue.locality = locality;

                newissuesArr.add(newIssue);
            }

        } catch (Exception e)
        {
            Toast.makeText(this, "Error in showing pins", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created while the activity is being built, so it is bound to the main thread's Looper and
     * its code can touch views. It acts only on SERVICE_RESPONSE messages with status 1 whose arg1
     * is ALL_ISSUES_API; any other status shows the server's "status_response" text.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            progressDialog.dismiss();
            if (msg.what == Constants.SERVICE_RESPONSE){
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if(JSONParser.parseObjectForInteger(obj, "status") == 1) {
                        switch (msg.arg1){
                            case Constants.ALL_ISSUES_API:
                                Log.i(" ISSUES DETAILS ", obj.toString());
                                // The order matters. The flag is cleared first so that
                                // AddIssuesPinToMap draws newissuesArr. The list and the map are
                                // cleared before the refill so that pins from an earlier tap
                                // neither stay on the map nor repeat.
                                fromHomeIssues = false;
                                newissuesArr.clear();
                                map.clear();
                                saveIssues(obj);
                                AddIssuesPinToMap();
                                break;
                            default:
                                break;
                        }
                    }
                    else {
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(Map_activity.this, JSONParser.parseObjectForString(obj,"status_response"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    Toast.makeText(Map_activity.this,
                            "Error From Server.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Adds one marker per issue from the list that fromHomeIssues selects, titled with the issue
     * title. pinLocation stays null when that list is empty, so the camera moves only if at least
     * one pin was added. The camera is centred on Home.presentLocation, not on the pins. An
     * exception ends the loop without a message, and markers already added stay on the map.
     */
    public void AddIssuesPinToMap()
    {
        try {
            LatLng pinLocation = null;
            if(fromHomeIssues){
                for (int i =0; i<Home.issuesArr.size(); i++)
                {
                    Issues iss = Home.issuesArr.get(i);
                    Log.i("Longitude is : " , "" + iss.getLongitude());

                    pinLocation = new LatLng(iss.getLatitude(), iss.getLongitude());
                    // The string concatenation turns a null title into the text "null" instead of
                    // passing null.
                    map.addMarker(new MarkerOptions().position(pinLocation).title(""+iss.getTitle()));
                }
            } else{
                for (int i =0; i<newissuesArr.size(); i++)
                {
                    Issues iss = newissuesArr.get(i);
                    Log.i("Longitude is : " , "" + iss.getLongitude());

                    pinLocation = new LatLng(iss.getLatitude(), iss.getLongitude());
                    map.addMarker(new MarkerOptions().position(pinLocation).title(""+iss.getTitle()));
                }
            }

            if(pinLocation != null) {
                // Jumps at once to zoom 14 and then animates to the same target.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(Home.presentLocation, 14.0f));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(Home.presentLocation, 14.0f));
            }
        }catch (Exception e){

        }

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The clear removes anything drawn before, and the pins are drawn last. At this point
        // fromHomeIssues is still true, because replies only arrive after map taps, so the first
        // draw uses Home.issuesArr.
        map = googleMap;
        map.clear();
        map.setOnMarkerDragListener(this);
        map.setTrafficEnabled(true);
        map.setOnMapClickListener(this);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Home.presentLocation, 14.0f));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Home.presentLocation, 14.0f));

        AddIssuesPinToMap();
    }

    /**
     * The markers here are added without draggable(true), so these drag callbacks are not
     * triggered by them.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        SharedPreferences prefs = getSharedPreferences(
                "shameofthecity", Activity.MODE_PRIVATE);
        List<NameValuePair> values = new ArrayList<NameValuePair>();

        if(!prefs.getString("actual_user_id","").equals("")){
            // The dialog is shown only on this path, so a tap without a stored user id leaves no
            // dialog open.
            progressDialog.show();
            values.add(new BasicNameValuePair("soc_user_id",prefs.getString("actual_user_id","")));
            values.add(new BasicNameValuePair("soc_issue_lat",""+ latLng.latitude));
            values.add(new BasicNameValuePair("soc_issue_lang",""+latLng.longitude));
            ServerRequests.post("http://issuetracker.example/mobileapis/newissue/list",
                    values, mHandler, Constants.ALL_ISSUES_API, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
