/*
 * Runs the screen for filing a new complaint or editing an existing one: title, description,
 * contact details, report-to, locality, coordinates and a photo. The mode comes from
 * Home.iscreatingNewIssue. In edit mode the form is filled from MyIssues.clickedIssue and the
 * delete and resolve buttons are shown. In create mode the location comes from the fused
 * last-known fix and reverse geocoding, or from a marker picked on Pick_Location, which onResume
 * reads through Home's static fields. validatePostDetails checks the fields and sends a JPEG of
 * the image with the form values through ServerRequests. mHandler then reacts to each reply
 * according to the request code it carries. onCreate wires the form only once a location
 * permission is held; otherwise it asks for one, and the result either restarts the screen or
 * closes it.
 */
package com.renneria.blurover.renneria;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the listener for GPS and network provider updates and as the connection callback for the
 * Google API client that supplies the fused last-known location.
 */
public class New_Issue extends AppCompatActivity implements LocationListener, GoogleApiClient.OnConnectionFailedListener,  GoogleApiClient.ConnectionCallbacks{

    private String userChoosenTask;
    private String logged_type;
    /**
     * Replaced each time findDeviceLocation runs, after the old client is disconnected. onDestroy
     * disconnects whichever client is current.
     */
    private GoogleApiClient mGoogleApiClient;
    EditText title, description,latitude,longitude;
    LocationManager locationManager;
    /**
     * Set to true after the first location is filled in and the confirmation prompt is shown, so
     * that later connections or fixes do not overwrite the locality or show the prompt again.
     */
    boolean locationLoaded;
    /**
     * onCreate sets this field to false, but every mode check in this class reads
     * Home.iscreatingNewIssue instead.
     */
    public static boolean iscreatingNewIssue;
    /**
     * Static coordinates that are posted as the complaint's latitude and longitude. They are set
     * from the clicked issue in edit mode, from the fused fix or a provider fix in create mode, or
     * from the picked marker in getGeoLocation. validatePostDetails reads them directly, so they
     * must be set before posting.
     */
    public static LatLng presentLocation;
    /**
     * selectImage reads this flag and the next one to decide whether to start the camera or
     * gallery now or to request the permission first.
     */
    public boolean haveCameraPermission;
    public boolean haveExternalStoragePermission;
    /**
     * True when the loaded complaint has status "0". It suppresses the "you can edit" prompt.
     */
    public boolean complaintResolved;
    /**
     * Set to true when geocoding a picked marker throws. After that, later picks only fill in the
     * coordinate fields and leave the locality for the user to type. onCreate resets it.
     */
    public boolean canTakeLocationManually;
    /**
     * Set to true when enableGpsServices finds both the GPS and the network provider switched off.
     */
    public boolean thrownBackToSetGPSON;
    EditText issuelocation,reportTo;
    /**
     * Taken from the geocoder's locality or from the clicked issue. When it is empty at post time,
     * the value saved under "cityName" in preferences is used instead.
     */
    String cityName;
    private ImageView imageView;
    Button postButton,resolvedbtn,deleteButton;
    TextView update_issue;
    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private static final int SELECT_FILE = 1;
    /**
     * Used both as the camera permission request code and as the camera capture result code. These
     * arrive through separate callbacks, so sharing the number causes no clash.
     */
    private static final int CAMERA_REQUEST = 1888;
    EditText email, mobile;
    /**
     * Created once inside the permission-granted branch of onCreate. findDeviceLocation, the
     * location callbacks, the handler and the post methods all assume it already exists.
     */
    ProgressDialog progressDialog;
    /**
     * Built after imageView is found, and fed by onTouchEvent.
     */
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.new_issue);

        // Cleared so that the first location result on this screen can fill in the form.
        locationLoaded = false;
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        // Delete and resolve stay hidden unless the edit-mode branch below shows them.
        deleteButton.setVisibility(View.INVISIBLE);
        resolvedbtn = (Button)findViewById(R.id.resolved_issue);
        resolvedbtn.setVisibility(View.INVISIBLE);

        // Touches on the image container are passed to the activity's onTouchEvent, which drives
        // the pinch zoom. Returning true claims the gesture, so this view keeps getting its later
        // events.
        findViewById(R.id.scaleimageparent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }

        });

        iscreatingNewIssue = false;
        complaintResolved = false;
        // Shows the location-settings prompt when both providers are off. This runs before the
        // permission check, so the prompt can appear even while permission is still being
        // requested.
        enableGpsServices();

        // The view wiring below runs once fine or coarse location is granted. Until then location
        // is asked for; the grant opens the screen afresh and a denial closes it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            TextView tx = (TextView)findViewById(R.id.text);
            // Both typefaces are loaded from the app's assets folder, and the font file names must
            // match the assets exactly.
            Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/DirectiveFourBoldItalic.ttf");
            tx.setTypeface(custom_font);

            TextView new_issue = (TextView)findViewById(R.id.new_issue);
            Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            new_issue.setTypeface(roboto);

            TextView issuetitle = (TextView)findViewById(R.id.issuetitle);
            issuetitle.setTypeface(roboto);

            TextView issuedescription = (TextView)findViewById(R.id.issuedescription);
            issuedescription.setTypeface(roboto);

            TextView report_to_lbl = (TextView)findViewById(R.id.report_to_lbl);
            report_to_lbl.setTypeface(roboto);

            TextView issuelocation_lbls = (TextView)findViewById(R.id.issuelocation_lbls);
            issuelocation_lbls.setTypeface(roboto);

            TextView image_lbl = (TextView)findViewById(R.id.image_lbl);
            image_lbl.setTypeface(roboto);

            //Initialize the progress dialog
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Uploading..");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            //Keep the keyboard hidden until a field is used
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            //Get reference of the layout
            LinearLayout layout = (LinearLayout)findViewById(R.id.new_issue_layout);
            // Tapping empty layout space hides the keyboard. Returning false leaves the touch
            // unconsumed.
            layout.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View view, MotionEvent ev)
                {
                    hideKeyboard(view);
                    return false;
                }
            });

            issuelocation = (EditText) findViewById(R.id.issuelocation_tf);
            reportTo  = (EditText) findViewById(R.id.report_to_tf);
            email = (EditText) findViewById(R.id.email_textfield);
            mobile = (EditText) findViewById(R.id.mobile_textfield);

            // Edit mode: the form is filled from MyIssues.clickedIssue, which must be set before
            // this screen is opened with Home.iscreatingNewIssue false.
            if(Home.iscreatingNewIssue == false){

                deleteButton.setVisibility(View.VISIBLE);
                resolvedbtn.setVisibility(View.VISIBLE);

                postButton = (Button)findViewById(R.id.post_issue);
                postButton.setText("Update");

                update_issue = (TextView) findViewById(R.id.new_issue);
                update_issue.setText("Edit Your Complaint");
                title = (EditText) findViewById(R.id.title);
                description = (EditText) findViewById(R.id.description);
                imageView = (ImageView) findViewById(R.id.btnSelectPhoto);

                title.setText(MyIssues.clickedIssue.getTitle());
                description.setText(MyIssues.clickedIssue.getDesc());
                email.setText(MyIssues.clickedIssue.getUseremail());
                mobile.setText(MyIssues.clickedIssue.getUsermobile());
                // The stored image is fetched in the background. Until it arrives, the image view
                // shows only what the layout gives it, so updating too early may fail the image
                // check.
                new DownloadImageTask(imageView).execute(MyIssues.clickedIssue.getImageURL());

                latitude =(EditText) findViewById(R.id.latitude);
                longitude = (EditText) findViewById(R.id.longitude);

                // The numbers are written as text, and the next statement parses them back into
                // presentLocation. For example, 12.97 becomes "12.97" and then 12.97 again, so an
                // update posts the stored coordinates unless a new location is picked.
                latitude.setText(""+MyIssues.clickedIssue.getLatitude());
                longitude.setText(""+MyIssues.clickedIssue.getLongitude());

                // Needed by delete, resolve and update. It stays null in create mode.
                issueID =MyIssues.clickedIssue.getIssueId();
                issuelocation.setText(MyIssues.clickedIssue.getLocality());
                reportTo.setText(MyIssues.clickedIssue.getReportTo());
                cityName = MyIssues.clickedIssue.getCity();

                presentLocation = new LatLng(Double.parseDouble(latitude.getText().toString()),
                        Double.parseDouble(longitude.getText().toString()));


                // Status "0" is treated as resolved, and the complaint becomes read-only. The same
                // lockdown is repeated in the handler's ISSUE_RESOLVED branch, so the two lists of
                // fields must be kept in step.
                if(MyIssues.clickedIssue.status.equals("0")){
                    // Disable all the button and editTexts
                    complaintResolved = true;
                    resolvedbtn.setVisibility(View.INVISIBLE);
                    postButton.setVisibility(View.INVISIBLE);

                    title.setFocusable(false);
                    title.setLongClickable(false);
                    title.setEnabled(false);
                    description.setFocusable(false);
                    description.setLongClickable(false);
                    description.setEnabled(false);

                    email.setFocusable(false);
                    email.setLongClickable(false);
                    email.setEnabled(false);

                    mobile.setFocusable(false);
                    mobile.setLongClickable(false);
                    mobile.setEnabled(false);

                    reportTo.setFocusable(false);
                    reportTo.setLongClickable(false);
                    reportTo.setEnabled(false);

                    issuelocation.setFocusable(false);
                    issuelocation.setLongClickable(false);
                    issuelocation.setEnabled(false);

                }

                // The edit prompt is shown only for complaints that are still open.
                if(complaintResolved != true){
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
                    dialog1.setMessage("You can edit this complaint");
                    dialog1.setCancelable(false);

                    // OK only dismisses the dialog.
                    dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });

                    dialog1.show();
                }
            }
            else{


                // findDeviceLocation disconnects this client and connects one of its own. The
                // locationLoaded guard lets only the first onConnected fill in the location and
                // show the prompt.
                try{
                    // This client is connected, and then findDeviceLocation at once disconnects it
                    // and builds its own.
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .build();
                    mGoogleApiClient.connect();
                    // findDeviceLocation overwrites this message straight away when it takes its
                    // connect path.
                    progressDialog.setMessage("Picking your location, please wait....");
                    progressDialog.show();
                    findDeviceLocation();
                }

                catch(Exception e){
                    // If anything in this setup throws, the locality field asks the user to type
                    // it in.
                    issuelocation.setHint("Enter Your Locality");
                    Toast.makeText(this, "Problem in getting locality", Toast.LENGTH_SHORT).show();
                }

            }

            // Manual-only location mode is reset for each new screen.
            canTakeLocationManually = false;

            // The text fields and image view are looked up again here, so both modes hold
            // references to the same views.
            title = (EditText) findViewById(R.id.title);
            description = (EditText) findViewById(R.id.description);
            getIntent().getExtras();

            latitude =(EditText) findViewById(R.id.latitude);
            longitude = (EditText) findViewById(R.id.longitude);
            imageView = (ImageView) findViewById(R.id.btnSelectPhoto);

            // The edit-image control opens the photo source chooser.
            findViewById(R.id.editimage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });

            // Runtime permissions exist only from Android M. On older versions they are granted at
            // install time, so both flags are set directly.
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M)
            {
                checkCameraExternalStoragePermissions();
            }
            else
            {
                haveCameraPermission = true;
                haveExternalStoragePermission = true;
            }

            // ScaleImage scales only the image view it is given here, and only once photo is set.
            scaleGestureDetector = new ScaleGestureDetector(this, new ScaleImage(imageView));

        }
        else {
            // Only fine location is requested. If it is denied, onRequestPermissionsResult closes
            // the screen.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},10000);
        }
    }

    /**
     * Requests fine location under code 10000 only when neither location permission is held and no
     * rationale is due. The grant is handled in onRequestPermissionsResult, which opens the screen
     * afresh. Otherwise it shows progress and connects now, and onConnected hides the dialog.
     */
    public void findDeviceLocation(){
        // The GPS check runs again, so the settings prompt can appear on each search.
        enableGpsServices();
        if ( (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},10000);
        }
        else {
            progressDialog.setMessage("Please wait, searching for your GPS location.");
            progressDialog.show();
            // The earlier client is disconnected before it is replaced, so only the new client's
            // connection drives onConnected.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Acts only in create mode, while no location has been loaded yet, and only for a non-null
        // fix.
        if(locationLoaded == false && Home.iscreatingNewIssue && location != null){
            progressDialog.hide();
            Log.i("location is", ""+location.getLatitude());

            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address for the fix. An empty list falls through to the
                // hint.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String city = addresses.get(0).getLocality();
                    String AreaName = addresses.get(0).getSubLocality();
                    // The parts are joined with commas. A missing sublocality or city is null,
                    // which string concatenation renders as the text "null", for example "12 Main
                    // Rd,null,Springfield".
                    issuelocation.setText(address + "," + AreaName + "," + city);
                    cityName = city;
                } else {

                    issuelocation.setHint("Enter Your Locality");
                }

                presentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The labels are swapped relative to the button roles: the negative button "YES"
                // keeps the found location, and the positive "NO, PICK LOCATION" opens
                // Pick_Location, whose result onResume reads.
                builder.setMessage("Is your current standing location is the place of your complaint ?")
                        .setCancelable(false)
                        .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("NO, PICK LOCATION", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(New_Issue.this, Pick_Location.class);
                                startActivity(intent);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // After this point, further fixes are ignored by the guard above.
                locationLoaded = true;
            }
            catch (Exception e){
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The same one-time, create-mode guard as in onLocationChanged, so only the first
        // connection fills in the form.
        if(locationLoaded == false && Home.iscreatingNewIssue ) {
            Log.i("Connected ", "Connected Arun");
            // The fused provider returns its cached last fix, which can be null when the device
            // holds none.
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (lastLocation != null) {
                presentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
            else {
                // With no cached fix, fixed fallback coordinates are used, so geocoding and
                // posting still have a value.
                presentLocation = new LatLng(13.0358, 77.5970);
            }

            //Now calling reverse geo code here

            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                // Reverse geocoding can throw, for example an IOException when the geocoding
                // service cannot be reached. The catch below then asks for manual entry.
                addresses = geocoder.getFromLocation(presentLocation.latitude, presentLocation.longitude, 1);
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String city = addresses.get(0).getLocality();
                    String AreaName = addresses.get(0).getSubLocality();

                    issuelocation.setText(address + "," + AreaName + "," + city);
                    cityName = city;
                } else {

                    issuelocation.setHint("Enter Your Locality");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Is your current standing location is the place of your complaint ?")
                        .setCancelable(false)
                        .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("NO, PICK LOCATION", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(New_Issue.this, Pick_Location.class);
                                startActivity(intent);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Marked as loaded before provider updates start, so the onLocationChanged guard
                // is already closed when the first update arrives.
                locationLoaded = true;
                progressDialog.hide();
                // The location manager is fetched again and this activity is registered with both
                // providers at zero minimum time and distance. onDestroy removes the registration.
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            catch (Exception e){
                // On failure the progress dialog is hidden and locationLoaded stays false, so a
                // later connection can try again.
                progressDialog.hide();
                issuelocation.setHint("Enter Your Locality");
                Toast.makeText(this, "Problem in getting locality", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every update registered to this listener, on both providers.
        locationManager.removeUpdates(this);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Asks for the camera under CAMERA_REQUEST and lets Utility handle storage. Both results
     * arrive in onRequestPermissionsResult; a permission already held sets its flag here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkCameraExternalStoragePermissions() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA},CAMERA_REQUEST);
        }
        else
        {
            haveCameraPermission = true;
        }
        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            Utility.checkPermission(this);
        }
        else
        {
            haveExternalStoragePermission = true;
        }


    }

    /**
     * Returns true whenever the system reports an active network. Whether the server can actually
     * be reached is not checked.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Back control in the layout; it closes the screen without saving.
     */
    public void onClickHomeButton(View view) {
        finish();
    }

    /**
     * Also runs when returning from Pick_Location and from the settings screen.
     */
    public void onResume(){
        super.onResume();
        // A marker picked on Pick_Location is applied once, and the flag is then cleared so that
        // later resumes do not apply it again.
        if (Home.isManuallyPickedLocation){
            getGeoLocation();
            Home.isManuallyPickedLocation = false;
        }
        // When offline, an alert is shown. Its OK button runs onResume again, which checks once
        // more and shows the alert again if the device is still offline.
        if(!isNetworkConnected()){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(Home.internet_not_avail_message);
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    onResume();
                }
            });
            dialog.show();
        }
    }

    /**
     * Copies the picked marker into the coordinate fields and presentLocation, then
     * reverse-geocodes it unless manual location entry is already in force.
     */
    private void getGeoLocation(){

        try {
            latitude.setText("" +Home.manuallyPickedMarker.getPosition().latitude);
            longitude.setText(""+Home.manuallyPickedMarker.getPosition().longitude);
            presentLocation = new LatLng(Home.manuallyPickedMarker.getPosition().latitude, Home.manuallyPickedMarker.getPosition().longitude);
            // Once manual mode is on, geocoding is skipped and only the coordinates change.
            if(canTakeLocationManually != true) {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                addresses = geocoder.getFromLocation(Home.manuallyPickedMarker.getPosition().latitude, Home.manuallyPickedMarker.getPosition().longitude, 1);
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String city = addresses.get(0).getLocality();
                    String AreaName = addresses.get(0).getSubLocality();
                    cityName = city;
                    // Any part that is the literal text "null" makes the user type the locality,
                    // and OK clears the field.
                    if(address.equals("null") || city.equals("null") || AreaName.equals("null")){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage("Unable to fetch your location, please enter your Area,City manually. Eg: Electronic city, Bangalore");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                issuelocation.setText("");
                            }
                        });
                        dialog.show();
                    }
                    else {
                        issuelocation.setText(address + "," + AreaName + "," + city);
                    }
                }
                else{
                    // When no address is found, the field keeps its text and only the hint
                    // changes.
                    issuelocation.setHint("Enter Your Locality. Eg Area,City");
                }
            }
        }
        catch(Exception e){
            // Any exception, from the marker or from the geocoder, switches this screen to manual
            // locality entry.
            canTakeLocationManually = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Unable to fetch your location, please enter your Area,City. Eg: Electronic city, Bangalore");
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            dialog.show();
        }
    }

    private void hideKeyboard(View view)
    {

        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Also stores the LocationManager field that onDestroy uses later.
     */
    public void enableGpsServices(){
        locationManager = (LocationManager) this.getSystemService(Context.
                LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // If a provider check throws, that provider counts as disabled.
        try {
            gps_enabled = locationManager.
                    isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ex) {
            //do nothing...
        }

        try {
            network_enabled = locationManager.
                    isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }
        // The prompt appears only when both providers are off. One enabled provider is enough.
        if (!gps_enabled && !network_enabled) {
            thrownBackToSetGPSON = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("This application needs location services Enabled.");
            dialog.setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Opens the system location settings. When the user comes back, onResume runs.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("NO NEED", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Declining sends the user to the login screen.
                    goTOLogin();
                }
            });
            dialog.show();

        }
    }

    public void goTOLogin(){
        Intent intent = new Intent(this, Custom_login.class);
        // With CLEAR_TOP, if the login screen is already in the task, the activities above it are
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Without an output URI, the camera app returns only a small thumbnail in the "data" extra,
     * which onActivityResult reads.
     */
    public void captureImage(){

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
        catch (Exception e){
            // When no camera app can handle the intent, the exception's message is shown in a
            // toast.
            e.printStackTrace();
            Toast.makeText(this, "" +e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a chooser over apps that can return any image type. The result comes back under
     * SELECT_FILE.
     */
    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }

    /**
     * The storage request code sets its flag, CAMERA_REQUEST sets the camera flag, and 10000 is the
     * location request from onCreate and findDeviceLocation. Each request asks for one permission, so only
     * grantResults[0] is read. An empty result, as when a request is interrupted, counts as
     * denied.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    haveExternalStoragePermission = true;
                } else
                {

                    haveExternalStoragePermission = false;
                }
                break;
            }

            case CAMERA_REQUEST: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera Permission Granted", Toast.LENGTH_SHORT).show();
                    haveCameraPermission =  true;

                }
                else
                {
                    Toast.makeText(this, "Camera Permission Not Granted", Toast.LENGTH_SHORT).show();
                    haveCameraPermission =  false;
                }
                break;
            }
            case 10000: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The screen opens afresh, so onCreate wires the form in its mode and, in create
                    // mode, looks the location up.
                    startActivity(getIntent());
                    // The current instance closes after starting its fresh copy.
                    finish();
                }

                else
                {

                    Toast.makeText(this, " Permissions Denied. Functionalities may not work as expected", Toast.LENGTH_LONG).show();
                    // The form is wired only with location, so the screen closes.
                    finish();
                }
                break;
            }

        }
    }

    /**
     * Choices are matched by their label text, so renaming an item also means changing the
     * comparisons below.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(New_Issue.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";


                    // Without the flag, only the permission is requested. After a grant the user
                    // has to pick "Take Photo" again, because the result handler only sets the
                    // flag.
                    if (haveCameraPermission ) {
                        captureImage();
                    }
                    else {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        {
                            requestPermissions(new String[]{Manifest.permission.CAMERA},CAMERA_REQUEST);
                        }
                    }
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    // Same pattern as the camera branch: a grant only sets the flag, and the user
                    // has to choose the gallery again.
                    if (haveExternalStoragePermission) {
                        galleryIntent();
                    }
                    else {
                        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            Utility.checkPermission(New_Issue.this);
                        }
                    }
                }
                else if (items[item].equals("Cancel")) {
                    // Dismisses the chooser without changing the current image.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect ImageViewRect = new Rect();
        findViewById(R.id.scaleimageparent).getDrawingRect(ImageViewRect);

        Log.i("Arun"," On Touch Event Created");
        // Every touch is passed to the scale detector. Returning true marks the event as handled.
        scaleGestureDetector.onTouchEvent(event);

        Log.i("Arun"," Falling in bounds On Touch Event Created");

        return true;
    }

    /**
     * A null intent leaves bm null and clears the image view, so validation will then ask for an
     * image again.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm=null;
        if (data != null) {
            try {

                // Decodes the full-size image from the returned content URI. An IOException leaves
                // bm null.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                // photo is set only on success, which is what enables pinch zoom.
                photo = bm;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imageView.setImageBitmap(bm);
    }

    /**
     * The last image taken or picked on this screen. The image downloaded in edit mode does not
     * set it, so zoom stays off until a new photo is chosen.
     */
    Bitmap photo= null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is taken, so cancelling the camera or the gallery keeps the current image.
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The thumbnail bitmap sits under the "data" extra of the camera result.
            photo = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(photo);
        }

        else if (requestCode == SELECT_FILE && resultCode == RESULT_OK)
            onSelectFromGalleryResult(data);
    }

    /**
     * Plays the blink animation on the icon and opens the map picker. The picked marker is applied
     * in onResume.
     */
    public void locationIcon(View view)
    {
        ImageButton imageBtn= (ImageButton) findViewById(R.id.locationicon);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink_animation);
        imageBtn.startAnimation(animation1);

        Intent intent = new Intent(this,Pick_Location.class);
        startActivity(intent);
    }

    public void savedData(){
    }

    /**
     * Set only in edit mode from the clicked issue. It identifies the complaint for update, delete
     * and resolve.
     */
    private String issueID;
    /**
     * Handles replies to the posts made by this activity. arg1 is matched against the codes this
     * class passes to ServerRequests: NEW_ISSUE_API, EDIT_MY_ISSUE_API, DELETE_MY_ISSUE_API and
     * ISSUE_RESOLVED. Other arg1 values with status 1 do nothing beyond the log.
     */
    private Handler mHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            // Only service responses are handled, and other message kinds are ignored.
            switch (msg.what) {
                case Constants.SERVICE_RESPONSE: {
                    // Closes whichever progress message the request showed.
                    progressDialog.dismiss();
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // A status of 1 means success. Any other value shows the server's
                        // status_response text.
                        int status = JSONParser.parseObjectForInteger(obj, "status");

                        if (status == 1) {

                            Log.i(" Return from Server ", obj.toString());
                            if (msg.arg1 == Constants.NEW_ISSUE_API) { //NEW ISSUE
                            Log.i(" ISSUES DETAILS ","" + obj.toString());
                            // Both flags ask the issue lists to reload when they are shown again.
                            MyIssues.refreshList = true;
                            Home.refreshIssueList = true;
                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(New_Issue.this);
                                dialog1.setMessage("You have successfully posted a new complaint");
                                dialog1.setCancelable(false);

                                dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // The screen closes only after the user acknowledges the
                                        // alert.
                                        finish();
                                    }
                                });
                                dialog1.show();
                            }
                            else if (msg.arg1 == Constants.EDIT_MY_ISSUE_API) { //UPDATE ISSUE
                                Log.i(" ISSUES DETAILS ","" + obj.toString());
                                MyIssues.refreshList = true;
                                Home.refreshIssueList = true;
                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(New_Issue.this);
                                dialog1.setMessage("You have successfully updated your complaint");
                                dialog1.setCancelable(false);

                                dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        finish();
                                    }
                                });
                                dialog1.show();

                            }

                            else if (msg.arg1 == Constants.DELETE_MY_ISSUE_API) { //DELETE ISSUE
                                Log.i(" ISSUES DETAILS ","" + obj.toString());
                                MyIssues.refreshList = true;
                                Home.refreshIssueList = true;
                                // Shows the server's own reply text and closes at once, with no
                                // alert.
                                Toast.makeText(New_Issue.this, JSONParser.parseObjectForString(obj, "status_response"), Toast.LENGTH_LONG).show();

                                finish();
                            }

                            else if (msg.arg1 == Constants.ISSUE_RESOLVED) { //RESOLVED ISSUE

                                Log.i(" ISSUES DETAILS ","" + obj.toString());
                                MyIssues.refreshList = true;
                                Home.refreshIssueList = true;
                                // Locks the form the same way onCreate does for a complaint that
                                // is already resolved.
                                resolvedbtn.setVisibility(View.INVISIBLE);
                                postButton.setVisibility(View.INVISIBLE);

                                title.setFocusable(false);
                                title.setLongClickable(false);
                                title.setEnabled(false);
                                description.setFocusable(false);
                                description.setLongClickable(false);
                                description.setEnabled(false);

                                email.setFocusable(false);
                                email.setLongClickable(false);
                                email.setEnabled(false);

                                mobile.setFocusable(false);
                                mobile.setLongClickable(false);
                                mobile.setEnabled(false);

                                reportTo.setFocusable(false);
                                reportTo.setLongClickable(false);
                                reportTo.setEnabled(false);

                                issuelocation.setFocusable(false);
                                issuelocation.setLongClickable(false);
                                issuelocation.setEnabled(false);

                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(New_Issue.this);
                                dialog1.setMessage("Your complaint has been resolved");
                                dialog1.setCancelable(false);

                                dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        finish();
                                    }
                                });
                                dialog1.show();
                            }

                        } else {

                            // For failures, the server's explanation is logged and shown briefly.
                            Log.i(" Status Failed :: ", obj.toString());
                            Toast.makeText(New_Issue.this, JSONParser.parseObjectForString(obj, "status_response"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        // Any parsing or UI exception during handling ends in a generic error
                        // toast.
                        Toast.makeText(New_Issue.this, "Error From Server.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                    break;
                }
            }
        }
    };

    public void deleteIssue(View view){


        // The delete request is sent only after the user confirms with YES.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You want to delete this complaint?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        progressDialog.setMessage("You have deleted your complaint, please wait...");
                        progressDialog.show();
                        SharedPreferences prefs = getSharedPreferences("shameofthecity", 0);
                        List<NameValuePair> values = new ArrayList<NameValuePair>();
                        // The user id comes from shared preferences and is sent as empty text when
                        // none is saved.
                        values.add(new BasicNameValuePair("soc_user_id", "" + prefs.getString("actual_user_id", "")));
                        values.add(new BasicNameValuePair("soc_issue_id", issueID));

                        if(isNetworkConnected()) {
                            // The reply reaches mHandler tagged DELETE_MY_ISSUE_API, which shows
                            // the server's message and closes the screen.
                            ServerRequests.post("https://complaints.example/mobileapis/newissue/deleteissue", values, mHandler, Constants.DELETE_MY_ISSUE_API, true);
                        }
                        else{
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(New_Issue.this);
                            dialog1.setMessage(Home.internet_not_avail_message);
                            dialog1.setCancelable(false);

                            dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            });
                            dialog1.show();
                        }

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends the close request immediately, without confirmation. The handler's ISSUE_RESOLVED
     * branch locks the form.
     */
    public void onclickresolved(View view){
        SharedPreferences prefs = getSharedPreferences("shameofthecity", 0);
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        // Sends the same user and issue identifiers as a delete.
        values.add(new BasicNameValuePair("soc_user_id", "" + prefs.getString("actual_user_id", "")));
        values.add(new BasicNameValuePair("soc_issue_id", issueID));

        if(isNetworkConnected()){
            // The reply reaches mHandler tagged ISSUE_RESOLVED.
            ServerRequests.post("https://complaints.example/mobileapis/newissue/Issueclose", values,mHandler, Constants.ISSUE_RESOLVED, true);
        }
        else{
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
            dialog1.setMessage(Home.internet_not_avail_message);
            dialog1.setCancelable(false);

            dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            dialog1.show();

        }
    }


    /**
     * Checks run in a fixed order, and the first failure shows a toast and focuses its field. The
     * request is built only when every check passes.
     */
    public void validatePostDetails(View view){

        String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
        // Exactly ten digits. For example, "9876543210" passes, while "98765 43210" fails because
        // of the space.
        String mobilePattern ="[0-9]{10}";
        // Validate the inputs and show the first error found

        if(!title.getText().equals("") && !(title.getText().length() >= 10)){
            Toast.makeText(this, "Enter minimum 30 characters for title", Toast.LENGTH_LONG).show();
            title.requestFocus();
        } else if(title.getText().length() > 100) {
            Toast.makeText(this, "Entry restriction is maximum 100 characters", Toast.LENGTH_LONG).show();
            title.requestFocus();
        } else if(description.getText().equals("") || (description.getText().length() < 10)){
            Toast.makeText(this, "Enter minimum 30 characters for description", Toast.LENGTH_LONG).show();
            description.requestFocus();
        } else if(mobile.getText().toString().length() > 0 && ((!mobile.getText().toString().matches(mobilePattern)) || !(mobile.getText().toString().length() == 10))){
            Toast.makeText(this, "Enter a valid mobile number", Toast.LENGTH_LONG).show();
            mobile.requestFocus();
        } else if(email.getText().toString().length() > 0 && !email.getText().toString().matches(emailPattern)){
            Toast.makeText(getApplicationContext(),"Enter a valid email address",Toast.LENGTH_SHORT).show();
            email.requestFocus();
        }
        else if(reportTo.getText().toString().equals("")) {
            Toast.makeText(this, "Please enter to whom to report this issue.", Toast.LENGTH_LONG).show();
            reportTo.requestFocus();
        }  else if(issuelocation.getText().toString().equals("")) {
            Toast.makeText(this, "Enter your locality", Toast.LENGTH_LONG).show();
            issuelocation.requestFocus();
        }else if(imageView.getDrawable() == null) {
            Toast.makeText(this, "Please Upload an image", Toast.LENGTH_LONG).show();
        } else {

            // The cast needs a BitmapDrawable, which is what setImageBitmap installs.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 90. The same bytes are sent raw by
            // postImageAndData and as Base64 text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so the encoded image is multi-line
            // text.
            String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            Log.i("string",""+imageString);

            progressDialog.setMessage("We are uploading your details, please wait...");
            progressDialog.show();
            SharedPreferences prefs = getSharedPreferences("shameofthecity", 0) ;

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("soc_user_id",""+prefs.getString("actual_user_id","")));
            values.add(new BasicNameValuePair("soc_issue_title",""+title.getText().toString()));
            values.add(new BasicNameValuePair("soc_issue_description",""+description.getText().toString()));
            // presentLocation supplies the coordinates. The longitude goes under the key
            // soc_issue_lang.
            values.add(new BasicNameValuePair("soc_issue_lat",""+presentLocation.latitude));
            values.add(new BasicNameValuePair("soc_issue_lang",""+presentLocation.longitude));
            values.add(new BasicNameValuePair("soc_issue_img",""+imageString));
            values.add(new BasicNameValuePair("soc_issue_report_to",""+reportTo.getText().toString()));
            values.add(new BasicNameValuePair("soc_issue_locality",""+issuelocation.getText().toString()));
            values.add(new BasicNameValuePair("soc_issue_email",""+email.getText().toString()));
            values.add(new BasicNameValuePair("soc_issue_mobile",""+mobile.getText().toString()));

            // A missing city falls back to the last city saved in preferences, or empty text.
            if(cityName == null || cityName.equals("")) {
                cityName = prefs.getString("cityName","");
            }
            values.add(new BasicNameValuePair("soc_issue_city",""+cityName));

            // The mode decides which endpoint is used and which request code the reply carries.
            if(Home.iscreatingNewIssue == true){
                if(isNetworkConnected()){
                    ServerRequests.postImageAndData("https://complaints.example/mobileapis/newissue/new", byteArray,values,mHandler,Constants.NEW_ISSUE_API, true);
                    Log.i("success","posted successfully");
                }
                else{
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
                    dialog1.setMessage(Home.internet_not_avail_message);
                    dialog1.setCancelable(false);

                    dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
                    dialog1.show();

                }

            }

            else {

                // Only an update carries the issue id.
                values.add(new BasicNameValuePair("soc_issue_id",issueID));
                if(isNetworkConnected()){
                    ServerRequests.postImageAndData("https://complaints.example/mobileapis/newissue/updateissue", byteArray,values,mHandler,Constants.EDIT_MY_ISSUE_API,true);}
                else{
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
                    dialog1.setMessage(Home.internet_not_avail_message);
                    dialog1.setCancelable(false);

                    dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
                    dialog1.show();
                }
            }

        }
    }

    /**
     * The action bar Home or Up item behaves like the back button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Zoom for the photo. The scale is kept as a running factor that starts at the original size.
     */
    private class ScaleImage extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float factor = 1f;
        private ImageView viewMyImage;

        public ScaleImage (ImageView iv) {
            this.viewMyImage = iv;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true tells the detector to go on and deliver onScale calls for this
            // gesture.
            return true;

        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Grow the scale by the gesture's change, never below the original size
            float newfactor = (detector.getScaleFactor() - 1);
            // For example, from factor 1.0 a step of 1.2 gives 1.2. A following step of 0.7 would
            // give 0.9, which is below 1, so it is skipped and the factor stays at 1.2.
            if((factor + newfactor) < 1.0f)
            {
                Log.i("Arun"," scal returned On Touch Event Created");
            }
            else {
                Log.i("Arun", " scalling 111  On Touch Event Created");
                factor = factor + newfactor;
                // The image is scaled only once a photo has been taken or picked on this screen.
                if (this.viewMyImage != null && photo != null) {
                    viewMyImage.setScaleX(factor);
                    viewMyImage.setScaleY(factor);

                }
            }
            // Returning true makes the next scale factor relative to this event rather than to the
            // gesture's start.
            return true;
        }
    }


    /**
     * Fetches the stored complaint image off the main thread for edit mode.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // A failed download or decode is logged, and the task then returns null.
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result clears the image view.
            bmImage.setImageBitmap(result);
        }
    }
}
