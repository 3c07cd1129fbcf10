/*
 * Runs the main screen after sign-in: it registers the user with the backend, then loads pages of
 * nearby complaints into a list and opens other screens from a navigation drawer. onCreate builds
 * the views and sends the login details; onResume resets the list state and, on the first pass,
 * connects a location client; the login reply saves the server user id and the stored coordinates
 * and then asks for the first page of issues. Both replies come back through mHandler, and loaded
 * issues are kept in issuesArr, which saveIssues fills and showIssues turns into list rows. Many
 * public static fields (clickedIssue, refreshIssueList, presentLocation and others) hold state
 * that lives beyond this activity instance.
 */
package com.renneria.blurover.renneria;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;
import com.twitter.sdk.android.Twitter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click and GoogleApiClient callback interfaces so that this activity can be passed
 * straight to the location client builder in initializeSocialLogins.
 */
public class Home extends AppCompatActivity implements View.OnClickListener ,GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks{
    private Toolbar toolbar;
    private GoogleApiClient mGoogleApiClient;
    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_HOME = "home";

    /**
     * Reset to TAG_HOME in onCreate only when there is no saved instance state.
     */
    public static String CURRENT_TAG = TAG_HOME;
    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;
    /**
     * Loaded from resources in onCreate, before onResume first shows the offline dialog that uses
     * it.
     */
    public static String internet_not_avail_message;
    private boolean shouldLoadHomeFragOnBackPress = true;
    ProgressDialog progressDialog;
    /**
     * Set true before New_Issue is opened from the drawer or the post button, and false when a
     * list row is opened or the list is rebuilt.
     */
    public static  boolean iscreatingNewIssue;
    private ImageView imgNavHeaderBg;
    CustomListAdapter adapter;
    View footerView;


    /**
     * Every issue loaded so far, across all pages, in arrival order; list row positions map onto
     * this list by index. It is replaced with an empty list whenever onResume rebuilds the list.
     */
    public static ArrayList<Issues> issuesArr;
    public static  boolean isManuallyPickedLocation;
    public static Marker manuallyPickedMarker;


    /**
     * Set from the stored lat/longi when the login reply succeeds; loadIssuesFromServer sends
     * nothing while it is null. Because it is static, a value from an earlier instance stays in
     * place.
     */
    public static LatLng presentLocation;
    /**
     * Read from preferences in sendUserDetailsToServer, which onCreate calls before onResume, so
     * the equals() checks in the login and logout code see a non-null value, "" if nothing is
     * stored.
     */
    private String logged_type;

    /**
     * The issue chosen most recently from the list, set before Issues_Details is started.
     */
    public static Issues clickedIssue;
    /**
     * One-based position of the clicked row, so the first row gives 1.
     */
    public static  int clickedIssueNo;

    private NavigationView navigationView;
    private FloatingActionButton fab;
    private DrawerLayout drawer;
    private View navHeader;
    private TextView txtName, txtWebsite;
    /**
     * Set true after a successful login reply; the welcome toast in sendUserDetailsToServer only
     * appears when it is already true.
     */
    public static  boolean userFirstTimeLogin;
    LocationManager locationManager;

    /**
     * When true, the next onResume clears all list state and reloads. It is set in onCreate,
     * cleared once the rebuild starts, and cleared again when a row is opened, so coming back from
     * the details screen keeps the current list.
     */
    public static  boolean refreshIssueList;
    public static boolean refreshOnlyList;
    private double pins;


    LatLng currentLocation;
    /**
     * Makes the first refreshing onResume connect the location client instead of loading issues,
     * because that first load is started by the login reply.
     */
    boolean isFirstTimeToHome;
    boolean issuePinsLoaded;
    public static boolean isComingFromSearch;



    /**
     * One-based page counter: page 1 is sent to the server as iteration 0, and each footer tap
     * adds one.
     */
    int gettingIssuesListIteration;
    /**
     * Page size used to work out where showIssues starts; the starting 6 is replaced by the size
     * of the first page the server returns.
     */
    int noOfIssuesToget;
    /**
     * Becomes true after the first issues reply so the page size is taken only once per activity
     * instance; onResume does not reset it.
     */
    boolean NoofIssuesToGetIsFixed;


    //Custom Adapter Variables
    List<String> titleArr;
    List<String> imgURLArr;
    List<String> userNameArr;
    List<String> noofviewersArr;
    List<String> noofcommentsArr;
    List<String> localityArr;
    List<String> noofsupportersArr;
    List<String> noofdislikesArr;
    GoogleMap map;
    ImageButton menubtn;
    ListView list;
    Button newIssueBtn;
    public boolean thrownBackToSetGPSON;
    /**
     * Counts failed profile requests; it is never reset, so the limit of three retries covers the
     * whole life of this instance.
     */
    int graphRequestRetries;


    /**
     * Opens the drawer from the left edge; the button lookup only stores the view.
     */
    public void onClickMenuBtn(View view){
        menubtn = (ImageButton)findViewById(R.id.menu);
        drawer.openDrawer(Gravity.LEFT);
    }


    /**
     * Only logs; the client is connected but nothing here reads a location from it.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("Connected ","Connected Alex") ;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * mGoogleApiClient exists only after initializeSocialLogins has run, so the null check covers
     * an activity that finished before its first refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }



    /**
     * Expects each row to carry its issuesArr index as an Integer tag, shows that tag in a toast,
     * then stores the issue and opens the details screen.
     */
    private View.OnClickListener tablerowOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Toast.makeText(Home.this,v.getTag()+"",Toast.LENGTH_SHORT).show();

            // The unboxing cast throws if the tag is null or is not an Integer.
            int clickedIndex= (int)v.getTag();
            clickedIssue=issuesArr.get(clickedIndex);

            Intent details = new Intent(Home.this , Issues_Details.class);
            startActivity(details);

        }

    };



    /**
     * Unless the intent asks it to exit, this sets the paging and refresh flags, prepares the
     * progress dialog, sends the login details, and then builds the fonts, the drawer and the
     * navigation listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is inflated and before any Graph
        // request is made in sendUserDetailsToServer.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.home);


        // With the "Exit me" extra the activity finishes at once; Android then skips onStart and
        // onResume, so none of the state below is ever set up.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
        } else {



            // Start on page 1 and flag a full rebuild so the first onResume clears the list state
            // and takes the first-time path.
            gettingIssuesListIteration=1;
            noOfIssuesToget=6;
            refreshIssueList=true;
            refreshOnlyList=true;
            isFirstTimeToHome=true; //To decide if you are connecting google api first time or not
            // The dialog must exist before sendUserDetailsToServer, because that method shows it
            // straight away.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            NoofIssuesToGetIsFixed=false;
            // This call also sets logged_type, which initializeSocialLogins and both logout
            // handlers read later.
            sendUserDetailsToServer();
            internet_not_avail_message = getResources().getString(R.string.internet_not_avail_msg);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            TextView tx = (TextView)findViewById(R.id.text);
            Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/DirectiveFourBoldItalic.ttf");
            tx.setTypeface(custom_font);

            TextView post_complaint = (TextView)findViewById(R.id.post_complaint_Btn);
            Typeface roboto = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Regular.ttf");
            post_complaint.setTypeface(roboto);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            fab = (FloatingActionButton) findViewById(R.id.fab);

            // Navigation view header
            navHeader = navigationView.getHeaderView(0);
            txtName = (TextView) navHeader.findViewById(R.id.name);
            txtWebsite = (TextView) navHeader.findViewById(R.id.website);
            imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);

            // load toolbar titles from string resources
            activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

            // Fab click listener
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent search = new Intent(Home.this, Search_list.class);
                    startActivity(search);




                }
            });

            // initializing navigation menu
            loadNavHeader();
            setUpNavigationView();

            // On a fresh start the navigation index and fragment tag go back to home; on
            // recreation the static values are kept.
            if (savedInstanceState == null) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
            }
        }
    }

    /***
     * Load navigation menu header information
     */
    private void loadNavHeader() {
        // website


        txtWebsite.setText(R.string.website);
    }


    /**
     * Wires the drawer menu: most items close the drawer and start a matching activity, logout
     * asks for confirmation first, and any other item just ends up checked.
     */
    private void setUpNavigationView() {

        //Setting Navigation View Item Selection Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Resets the shared dialog text, which loadIssuesFromServer may have changed to
                // its own message.
                progressDialog.setMessage("Loading");

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.map:
                        Intent map  = new Intent(Home.this,Map_activity.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(map);
                        break;

                    case R.id.new_issue:
                        iscreatingNewIssue=true;
                        // The dialog is shown and dismissed in the same call, because
                        // startActivity returns without waiting for New_Issue to open.
                        progressDialog.show();
                        Intent newissue  = new Intent(Home.this,New_Issue.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(newissue);
                        progressDialog.dismiss();
                        break;
                    case R.id.search:
                        Intent search  = new Intent(Home.this,Search_list.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(search);
                        break;
                    case R.id.city:
                        Intent city  = new Intent(Home.this,CitiesActivity.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(city);
                        break;

                    case R.id.myissues:
                        Intent intent = new Intent(Home.this,MyIssues.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(intent);
                        break;

                    case R.id.subscribe:
                        Intent subscribe  = new Intent(Home.this,Subscribe.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(subscribe);
                        break;
                    case R.id.invite_friends:
                        Intent invite_friends  = new Intent(Home.this,Invite_friends.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(invite_friends);
                        break;

                    case R.id.contact_us:
                        Intent contact_us  = new Intent(Home.this,Contact_us.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(contact_us);
                        break;
                    case R.id.privacy_policy:
                        Intent privacy_policy  = new Intent(Home.this,Terms_and_conditions.class);
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(privacy_policy);
                        break;
                    case R.id.logout:
                        // Logout clears the session for the stored login type, opens the login
                        // screen and wipes the stored login fields; NO only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                        builder.setMessage("Are you sure, You want to logout")
                                .setCancelable(false)
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Log.i("LoggedType in click :: ", logged_type);
                                        // Facebook logs out through LoginManager and Twitter
                                        // clears web session cookies and its SDK session; Google
                                        // and any other type only go to the login screen.
                                        if (logged_type.equals("fb")) {
                                            Log.i("Logout Facebook :: ", "Yes");

                                            LoginManager.getInstance().logOut();
                                            goTOLogin();
                                        } else if (logged_type.equals("google")) {

                                            goTOLogin();
                                        }else  if(logged_type.equals("twitter")){
                                            CookieSyncManager.createInstance(Home.this);
                                            final CookieManager cookieManager = CookieManager.getInstance();
                                            cookieManager.removeSessionCookie();

                                            Twitter.getSessionManager().clearActiveSession();
                                            Twitter.logOut();

                                            goTOLogin();
                                        }else {

                                            goTOLogin();
                                        }
                                        // startActivity only queues the launch, so this
                                        // synchronous commit still ends before the login screen is
                                        // created on the same main thread.
                                        clearStoredData();
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //  Action for 'NO' Button
                                    }
                                });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;

                    // Whichever branch of the toggle runs, the following setChecked(true) leaves
                    // the item checked.
                    default:
                        navItemIndex = 0;

                        if (menuItem.isChecked()) {
                            menuItem.setChecked(false);
                        } else {
                            menuItem.setChecked(true);
                        }
                        menuItem.setChecked(true);
                        break;

                }


                // Returning true makes the navigation view show the item as selected.
                return true;
            }
        });


        // The toggle ties the drawer to the toolbar icon; both overrides only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Counts the device as online when there is any active NetworkInfo at all; its connected state
     * is not checked.
     */
    public boolean isNetworkConnected() {
        //** Check Network **//
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * While offline it shows a dialog that cannot be cancelled and checks again each time OK is
     * pressed; once online, if refreshIssueList is set it clears all list state and then either
     * connects the location client the first time or loads page 1.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (!isNetworkConnected()) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(internet_not_avail_message);
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Calling onResume directly repeats the network check, so the dialog keeps
                    // coming back until a network is active.
                    onResume();

                }
            });

            dialog.show();
        } else {

            if(refreshIssueList) {

                // Page 1 and a null adapter make showIssues start at index 0 and create a new
                // adapter over the fresh lists below.
                gettingIssuesListIteration = 1;
                clickedIssue = new Issues();
                adapter = null;
                iscreatingNewIssue = false;
                // The issue list and the eight column lists are replaced together so they stay the
                // same length and in the same order.
                issuesArr = new ArrayList<Issues>();
                titleArr = new ArrayList<String>();
                imgURLArr = new ArrayList<String>();
                userNameArr = new ArrayList<String>();
                noofviewersArr = new ArrayList<String>();
                noofcommentsArr = new ArrayList<String>();
                localityArr = new ArrayList<String>();
                noofsupportersArr = new ArrayList<String>();
                noofdislikesArr = new ArrayList<String>();

                issuePinsLoaded = false;
                thrownBackToSetGPSON=false;
                refreshIssueList=false;


                // On the first pass no issues are requested here; the PUSH_LOGIN_DETAILS reply in
                // mHandler starts that load once the server user id is stored.
                if (isFirstTimeToHome) {

                    initializeSocialLogins();

                } else {
                    // Later refreshes load straight away, using the actual_user_id and
                    // presentLocation saved by the earlier login reply.
                    loadIssuesFromServer();
                    issuePinsLoaded = true;
                }

                isFirstTimeToHome = false;

            }
            // Only clears the flag, which was already set false above whenever a refresh ran.
            if (thrownBackToSetGPSON) {
                thrownBackToSetGPSON = false;
            }
            }
    }



    /**
     * Does setup for the stored login type (Facebook SDK init, or Google sign-in options asking
     * for email), then builds and connects a GoogleApiClient with the location API for every login
     * type, including an empty one.
     */
    public void initializeSocialLogins() {

        Log.i("LoggedType :: ", logged_type);
        if (logged_type.equals("fb")) {
            FacebookSdk.sdkInitialize(getApplicationContext());

        } else if (logged_type.equals("google")) {
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        } else if (logged_type.equals("twitter")) {
            //Twitter Code goes here

        }
        // Only connection callbacks are registered; onConnectionFailed is never hooked up to this
        // client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        mGoogleApiClient.connect();



    }



    /**
     * Shows the progress dialog and posts the user's id, name and device token to the login
     * endpoint, tagged "F", "G" or "T" by login type, with PUSH_LOGIN_DETAILS as the request code.
     * For Facebook the profile is fetched first; for any other stored type nothing is sent.
     */
    public void sendUserDetailsToServer(){
        progressDialog.show();
        // The preferences file shared with the other screens holds login_type, id, name,
        // device_token, actual_user_id and the stored lat/longi.
        final SharedPreferences prefs = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE);
        logged_type = prefs.getString("login_type", "");

        final List<NameValuePair> values = new ArrayList<NameValuePair>();

        // For Facebook the profile is fetched asynchronously, saved to preferences, and only then
        // is the login request posted from the Graph callback.
        if (logged_type.equals("fb")) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                            try {

                                SharedPreferences.Editor preferences = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE).edit();
                                preferences.putBoolean("isloggedin", true);
                                preferences.putString("login_type", "fb");
                                preferences.putString("id", "" + user.optString("id"));
                                preferences.putString("name", "" + user.optString("name"));
                                preferences.putString("email", user.optString("email"));
                                preferences.putString("token", "" + user.optString("accessToken"));
                                preferences.commit();



                                // The values are read back through prefs right after the commit,
                                // so they are the profile fields just saved.
                                values.add(new BasicNameValuePair("login_type","F"));
                                values.add(new BasicNameValuePair("user_id", prefs.getString("id", "")));
                                values.add(new BasicNameValuePair("user_name", prefs.getString("name", "")));
                                values.add(new BasicNameValuePair("soc_device_token", prefs.getString("device_token", "")));

                                // The reply comes to mHandler tagged PUSH_LOGIN_DETAILS, where the
                                // server user id is saved and the first issues load starts.
                                ServerRequests.post("https://civicreports.example/mobileapis/login/mobileLogin", values, mHandler, Constants.PUSH_LOGIN_DETAILS,true);
                                // userFirstTimeLogin is only set after a successful login reply,
                                // so on the first call in a fresh process this toast is skipped.
                                if(userFirstTimeLogin)
                                    Toast.makeText(Home.this, "Welcome " + prefs.getString("name", ""), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                                // A failed profile request is tried again a few times, then reported.
                                if (graphRequestRetries++ < 3) {
                                    // A null user or any exception in the block starts a whole new
                                    // request through this method; with the counter at 0, 1 and 2
                                    // it retries, so the fourth failure shows the error.
                                    sendUserDetailsToServer();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(Home.this, "Error From Server." + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    });
            // These fields and locale are sent with the request so that the callback can read id,
            // name and email.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender");
            parameters.putString("locale", "en_US");
            request.setParameters(parameters);
            request.executeAsync();
        }else if (logged_type.equals("google")) {


            // Google and Twitter post straight away using the id and name already stored in
            // preferences, with no profile fetch.
            values.add(new BasicNameValuePair("login_type","G"));
            values.add(new BasicNameValuePair("user_id", prefs.getString("id", "")));
            values.add(new BasicNameValuePair("user_name", prefs.getString("name", "")));
            values.add(new BasicNameValuePair("soc_device_token", prefs.getString("device_token", "")));

            ServerRequests.post("https://civicreports.example/mobileapis/login/mobileLogin", values, mHandler, Constants.PUSH_LOGIN_DETAILS,true);
            if(userFirstTimeLogin)
                Toast.makeText(this, "Welcome " + prefs.getString("name", ""), Toast.LENGTH_SHORT).show();

        }else if (logged_type.equals("twitter")) {

            values.add(new BasicNameValuePair("login_type","T"));
            values.add(new BasicNameValuePair("user_id", prefs.getString("id", "")));
            values.add(new BasicNameValuePair("user_name", prefs.getString("name", "")));
            values.add(new BasicNameValuePair("soc_device_token", prefs.getString("device_token", "")));

            ServerRequests.post("https://civicreports.example/mobileapis/login/mobileLogin", values, mHandler, Constants.PUSH_LOGIN_DETAILS,true);
            if(userFirstTimeLogin)
                Toast.makeText(this, "Welcome " + prefs.getString("name", ""), Toast.LENGTH_SHORT).show();


        }


    }
    /**
     * Requests the current page of nearby issues for the server user id at the stored coordinates;
     * the reply goes to mHandler as ALL_ISSUES_API.
     */
    public void loadIssuesFromServer()  {
        final SharedPreferences prefs = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE);
        prefs.getString("cityName","");
        prefs.getString("lat","");
        Log.i("lat", prefs.getString("lat", ""));
        prefs.getString("longi","");
        Log.i("longi", prefs.getString("longi", ""));

// The message is set even when no request is made, so it carries over to the next time the dialog
// is shown.
progressDialog.setMessage("Loading Near By Complaints...");

        final List<NameValuePair> values = new ArrayList<NameValuePair>();
        // Both values come from a successful login reply, so nothing is sent (and the dialog is
        // not shown) before that reply or when it failed.
        if(!prefs.getString("actual_user_id", "").equals("")&& presentLocation!=null){
            progressDialog.show();

            values.add(new BasicNameValuePair("soc_user_id", prefs.getString("actual_user_id", "")));
            values.add(new BasicNameValuePair("soc_issue_lat", ""+prefs.getString("lat","")));
            values.add(new BasicNameValuePair("soc_issue_lang", ""+prefs.getString("longi","")));
            // Zero-based on the wire: page 1 is sent as 0 and the page after one footer tap as 1.
            values.add(new BasicNameValuePair("soc_iteration_no", ""+(gettingIssuesListIteration-1)));

            ServerRequests.post("http://civicreports.example/mobileapis/newissue/list", values, mHandler, Constants.ALL_ISSUES_API, true);
        }





    }

    /**
     * Blanks only the login fields; actual_user_id, device_token and the stored coordinates are
     * not touched.
     */
    public void clearStoredData(){
        SharedPreferences.Editor preferences = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("isloggedin", false);
        preferences.putString("login_type", "");
        preferences.putString("id", "");
        preferences.putString("name", "");
        preferences.putString("email", "");
        preferences.commit();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing login screen in the task,
     * this one included, instead of stacking a new copy.
     */
    public void goTOLogin(){
        Intent intent = new Intent(this,Custom_login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Built as a field on the main thread, so replies are handled on the UI thread. Replies are
     * told apart by msg.arg1, compared with ALL_ISSUES_API and PUSH_LOGIN_DETAILS, the codes this
     * class passes to ServerRequests.post.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Messages with any other what value are ignored, and the progress dialog stays up for
            // them.
            if(msg.what == Constants.SERVICE_RESPONSE) {

                // Dismissed before parsing, so the dialog closes on both success and failure.
                progressDialog.dismiss();
                JSONObject obj = (JSONObject)msg.obj;

                try{

                    // Status 1 means success for either request; status -1 is treated specially
                    // only for the login request, and any other status shows the server's
                    // status_response text.
                    if (JSONParser.parseObjectForInteger(obj, "status") == 1) {
                        if(msg.arg1 == Constants.ALL_ISSUES_API){

                            Log.i(" ISSUES DETAILS ", obj.toString());

                            saveIssues(obj);
                            showIssues();

                        }
                        else if(msg.arg1 == Constants.PUSH_LOGIN_DETAILS){

                            // Setting this here turns on the welcome toast for any later
                            // sendUserDetailsToServer call in this process.
                            userFirstTimeLogin=true;
                            SharedPreferences.Editor preferences = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE).edit();

                            // This server-side id is what loadIssuesFromServer sends as
                            // soc_user_id and what it checks before sending.
                            preferences.putString("actual_user_id",JSONParser.parseObjectForString(obj,"soc_user_id"));
                            preferences.commit();

                            SharedPreferences prefs = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE);
                            // Double.valueOf throws NumberFormatException on an empty stored
                            // value, which the catch below shows as a server error, and issues are
                            // then not loaded.
                            currentLocation=presentLocation=new LatLng(Double.valueOf(prefs.getString("lat","")),Double.valueOf(prefs.getString("longi", "")));

                            // Runs now that both actual_user_id and presentLocation are set, which
                            // lets the request go out.
                            loadIssuesFromServer();

                        }




                    }
                    else if (msg.arg1 == Constants.PUSH_LOGIN_DETAILS && JSONParser.parseObjectForInteger(obj, "status") == -1) {

                        // A blocked account gets a dialog that cannot be cancelled, and OK goes
                        // back to the login screen.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Home.this);
                        dialog.setMessage("Your account is blocked. Please contact our support team.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                goTOLogin();

                            }
                        });

                        dialog.show();
                    }



                    else
                    {
                        // The toast shows status_response from the reply.
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(Home.this, JSONParser.parseObjectForString(obj,"status_response"), Toast.LENGTH_LONG).show();
                    }

                }

                catch(Exception e){
                    // Any parsing or lookup failure in the branches above ends here and is shown
                    // as a toast with the exception message.
                    Toast.makeText(Home.this, "Error From Server."+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }
    };



    @Override
    public void onClick(View v) {

    }
    // Parses the issues of the server response into issuesArr
    public void saveIssues(JSONObject obj) {
        // Each entry of data becomes an Issues object added to the end of issuesArr. A missing
        // required key throws JSONException, which stops the loop, so the issues parsed before it
        // stay in the list.
        try {
                JSONArray issuesArrayFromServer = obj.getJSONArray("data");
                // The first page's length becomes the page size for the rest of this instance; for
                // example, a first reply with 6 issues fixes it at 6.
                if(!NoofIssuesToGetIsFixed) {
                    noOfIssuesToget = issuesArrayFromServer.length();
                    NoofIssuesToGetIsFixed = true;

                }

                // The toast reports the size of this page, not the total loaded so far.
                if(issuesArrayFromServer.length()>0)
                    Toast.makeText(this, "loaded "+issuesArrayFromServer.length()+" complaints", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "No complaints to show", Toast.LENGTH_LONG).show();
                Double lat,longi;
                for (int i = 0; i < issuesArrayFromServer.length(); i++) {

                    JSONObject issue = issuesArrayFromServer.getJSONObject(i);

                    // Coordinates that are missing or not numeric fall back to the stored
                    // location; if that is empty too, the throw reaches the outer catch.
                    try {
                        lat=Double.parseDouble(issue.getString("soc_issue_lat"));
                        longi=Double.parseDouble(issue.getString("soc_issue_lang"));

                    }catch (Exception e){
                        SharedPreferences prefs = getSharedPreferences("shameofthecity", Context.MODE_PRIVATE);
                        lat=Double.valueOf(prefs.getString("lat",""));
                        longi=Double.valueOf(prefs.getString("longi",""));
                    }
                    Issues newIssue = new Issues();

                    String issueId = issue.getString("soc_issue_id");
                    String title = issue.getString("soc_issue_title");
                    String desc = issue.getString("soc_issue_description");
                    String imgURL = issue.getString("soc_issue_img_src");
                    String userName = issue.getString("soc_user_name");
                    String reportTo = issue.getString("soc_issue_report_to");
                    String noofcomments = issue.getString("soc_issue_comments");
                    String noofviewers = issue.getString("soc_issue_views");
                    String locality = issue.getString("soc_issue_locality");
                    String noofsupporters = issue.getString("soc_issue_support");
                    String status = issue.getString("soc_issue_status");
                    String noofdislikes = issue.getString("soc_issue_oppose");







                    newIssue.setDetails(lat, longi);
                    newIssue.issueTitle = title;
                    newIssue.issueDesc = desc;
                    newIssue.issueId=issueId;
                    newIssue.imgURL = imgURL;
                    newIssue.userName = userName;

                    String email = issue.getString("soc_issue_email");
                    String mobile = issue.getString("soc_issue_mobile");
                    String city = issue.getString("soc_issue_city");

                    newIssue.useremail = email;
                    newIssue.usermobile = mobile;
                    newIssue.city = city;
                    newIssue.reportTo = reportTo;
                    newIssue.noofcomments = noofcomments;
                    newIssue.noofviewers = noofviewers;
                    newIssue.locality = locality;
                    newIssue.noofsupporters = noofsupporters;
                    newIssue.status = status;
                    newIssue.noofdislikes = noofdislikes;


                    // Appending keeps issuesArr in arrival order, which showIssues relies on to
                    // find where the new page starts.
                    issuesArr.add(newIssue);


                }

            } catch (Exception e) {

            // Shows the exception message followed by "Error".
            Toast.makeText(this, e.getMessage().toString()+"Error", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Adds the newest page of issuesArr to the column lists, creates the adapter and list view
     * once per refresh, sets the row click handling, and adds a single footer that loads the next
     * page when tapped.
     */
    public void showIssues(){

        Log.i("show issues","issues");


        // Starts at page size times (page - 1). For example, with a page size of 6, page 1 starts
        // at 0 and copies rows 0 to 5; after a footer tap page 2 starts at 6 and, once issuesArr
        // holds 12, copies rows 6 to 11.
        for (int i=noOfIssuesToget*gettingIssuesListIteration - noOfIssuesToget; i<issuesArr.size();i++){
            Issues iss = issuesArr.get(i);
            titleArr.add(iss.getTitle());
            imgURLArr.add(iss.getImageURL());
            userNameArr.add(iss.getUserName());
            noofviewersArr.add(iss.getNoofviewers());
            noofcommentsArr.add(iss.getNoofcomments());
            localityArr.add(iss.getLocality());
            noofsupportersArr.add(iss.getNoofsupporters());
            noofdislikesArr.add(iss.getNoofdislikes());

        }

        // The adapter is built only after a refresh has set it to null; later pages are added to
        // the same lists and shown through notifyDataSetChanged below.
        if(adapter==null){

            adapter= new CustomListAdapter(Home.this, titleArr ,imgURLArr , true , userNameArr , noofviewersArr , noofcommentsArr , localityArr , noofsupportersArr , noofdislikesArr );


            list=(ListView)findViewById(R.id.listview2);

            list.setAdapter(adapter);

        }

        // Set again on every call, which replaces the earlier listener.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions below the issue count are rows whose order matches issuesArr; the
                // footer comes after them, so it never matches here.
                if(position<issuesArr.size()) {
                    iscreatingNewIssue = false;
                    clickedIssue = issuesArr.get(position);
                    // refreshIssueList is cleared so that coming back from the details screen
                    // keeps the list and paging as they are.
                    clickedIssueNo = position + 1;

                    refreshIssueList = false;

                    Intent issueDetailspage = new Intent(Home.this, Issues_Details.class);
                    startActivity(issueDetailspage);
                }

                // Only the footer is tagged "me"; a tap on it moves to the next page and requests
                // it, and the reply adds to the same lists.
                if(view.getTag().equals("me")) {

                    gettingIssuesListIteration++;
                    loadIssuesFromServer();
                }

            }
        });

        // Refreshes the rows from the column lists, including the first time, right after the
        // adapter was created.
        adapter.notifyDataSetChanged();
        // The footer is inflated once per instance and tagged so the item listener can tell it
        // apart from issue rows.
        if(footerView==null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            footerView = inflater.inflate(R.layout.footer_layout, null, false);
            footerView.setTag("me");
            list.addFooterView(footerView);
        }




    }
    /**
     * Marks the next screen as creating a new issue and opens New_Issue; unlike the drawer item,
     * it shows no progress dialog.
     */
    public void onClickPostYourComplaint(View view){

        iscreatingNewIssue=true;

        Intent intent = new Intent(Home.this, New_Issue.class);

        startActivity(intent);

    }


    /**
     * Back does not leave the screen here; super is never called, so it always asks to log out,
     * with the same per-type logout steps as the drawer item.
     */
    @Override
    public void onBackPressed() {

       {

           // YES logs out through the matching SDK and returns to login; NO only closes the dialog
           // and keeps the user on this screen.
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("Are you sure, You want to logout?")
                   .setCancelable(false)
                   .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {

                           Log.i("LoggedType in click :: ", logged_type);
                           if (logged_type.equals("fb")) {
                               Log.i("Logout Facebook :: ", "Yes");

                               LoginManager.getInstance().logOut();
                               goTOLogin();
                           } else if (logged_type.equals("google")) {

                               goTOLogin();
                           }  else if(logged_type.equals("twitter")){
                               CookieSyncManager.createInstance(Home.this);
                               final CookieManager cookieManager = CookieManager.getInstance();
                               cookieManager.removeSessionCookie();

                               Twitter.getSessionManager().clearActiveSession();
                               Twitter.logOut();

                               goTOLogin();
                           }else {
                               goTOLogin();

                           }
                           // Runs after the login screen has been queued, and still finishes
                           // before that screen is created.
                           clearStoredData();
                       }
                   })
                   .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {

                       }
                   });

           AlertDialog alert = builder.create();
           alert.show();


        }
    }

    /**
     * Fetches one image URL on a background thread and sets the decoded bitmap on the given
     * ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; if opening or decoding fails, icon stays null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                Toast.makeText(Home.this, e.getMessage()+"Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            return icon;
        }

        /**
         * Runs on the UI thread; a null result clears the ImageView.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
