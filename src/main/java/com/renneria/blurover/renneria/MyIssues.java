/*
 * Lists the issues the logged-in user has posted. onCreate sets refreshList to true, so the next
 * onResume resets issuesArr and clickedIssue and posts the stored user id to the server. mHandler
 * parses a status-1 MY_ISSUE_API reply into issuesArr with saveIssues, then showIssues builds one
 * list per field for CustomListAdapter. Tapping a row stores that issue in clickedIssue and opens
 * New_Issue. An empty result offers to start a new complaint, and a failed reply closes the
 * activity.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyIssues extends AppCompatActivity{


    private String logged_type;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Static so that one value is shared across the app; it holds the last row tapped and is reset
     * to an empty Issues on each reload.
     */
    public static Issues clickedIssue;

    /**
     * Kept in server order, so index i here matches row i of the list view.
     */
    ArrayList<Issues> issuesArr;
    /**
     * One list per field, each rebuilt in showIssues so that index i of every list describes
     * issuesArr.get(i).
     */
    List<String> titleArr;
    List<String> imgURLArr;
    List<String> userNameArr;
    List<String> noofviewersArr;
    List<String> noofcommentsArr;
    List<String> localityArr;
    List<String> noofsupportersArr;
    List<String> noofdislikesArr;

    public static LatLng presentLocation;
    public static boolean iscreatingNewIssue;

    ProgressDialog progressDialog;

    /**
     * The dialog is dismissed only for SERVICE_RESPONSE messages. A status other than 1, or a
     * reply that cannot be read, shows a toast and finishes the activity.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == Constants.SERVICE_RESPONSE){
                progressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if(JSONParser.parseObjectForInteger(obj, "status") == 1) {
                        switch (msg.arg1){
                            case Constants.MY_ISSUE_API:
                                Log.i(" ISSUES DETAILS ", obj.toString());
                                saveIssues(obj);
                                // saveIssues must run first, because showIssues reads issuesArr.
                                showIssues();
                                break;
                            default:
                                break;
                        }
                    }
                    else{
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(MyIssues.this, JSONParser.parseObjectForString(obj,"status_response"), Toast.LENGTH_SHORT).show();
                        finish();
                    }


                }
                catch (Exception e) {
                    Toast.makeText(MyIssues.this,
                            "Error From Server.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    finish();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static and public. It is set here so that the first onResume loads the list, and it is
        // cleared after loading, so returning from New_Issue does not reload unless something sets
        // it back to true.
        refreshList = true;

        // Hide the title bar
        getSupportActionBar().hide();

        setContentView(R.layout.my_issues);

        iscreatingNewIssue = false;

        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);

    }


    public void onClickHomeButton(View view){
        finish();
    }

    public static boolean refreshList;

    @Override
    public void onResume()
    {
        super.onResume();
        // Created here rather than in onCreate because loadMyIssuesFromServer, called just below,
        // shows it. The null check keeps one dialog across resumes.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if(refreshList) {
            // issuesArr is replaced before the request is sent, so the reply never adds to rows
            // from an earlier load.
            clickedIssue = new Issues();
            issuesArr = new ArrayList<>();
            loadMyIssuesFromServer();
            refreshList = false;
        }
    }


    ListView list;


    /**
     * Copies each issue's fields into fresh per-field lists and sets a new adapter, so calling it
     * again replaces the rows rather than adding to them.
     */
    public void showIssues(){

        Log.i("show issues","issues");

        titleArr = new ArrayList<>();
        imgURLArr = new ArrayList<>();
        userNameArr = new ArrayList<>();
        noofviewersArr = new ArrayList<>();
        noofcommentsArr = new ArrayList<>();
        localityArr = new ArrayList<>();
        noofsupportersArr = new ArrayList<>();
        noofdislikesArr = new ArrayList<>();
        Issues iss;

        for (int i =0 ; i < issuesArr.size() ; i++){
            iss = issuesArr.get(i);
            titleArr.add(iss.getTitle());
            imgURLArr.add(iss.getImageURL());
            userNameArr.add(iss.getUserName());
            noofviewersArr.add(iss.getNoofviewers());
            noofcommentsArr.add(iss.getNoofcomments());
            localityArr.add(iss.getLocality());
            noofsupportersArr.add(iss.getNoofsupporters());
            noofdislikesArr.add(iss.getNoofdislikes());
        }

        // List view
        CustomListAdapter adapter = new CustomListAdapter(this, titleArr, imgURLArr, userNameArr, noofviewersArr, noofcommentsArr, localityArr, noofsupportersArr, noofdislikesArr);
        list=(ListView)findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Sets the shared flag to false before opening New_Issue; the Yes button of the
                // empty-list dialog sets it to true instead.
                Home.iscreatingNewIssue = false;
                // position indexes issuesArr directly; this holds because the adapter lists were
                // built from issuesArr in the same order.
                clickedIssue = issuesArr.get(position);

                Intent intent = new Intent(MyIssues.this, New_Issue.class);
                startActivity(intent);
            }
        });
    }




    /**
     * With no stored "actual_user_id", no request is sent and no dialog appears, so the list stays
     * empty.
     */
    public void loadMyIssuesFromServer()
    {
        SharedPreferences prefs = getSharedPreferences(
                "shameofthecity", Activity.MODE_PRIVATE);
        List<NameValuePair> values = new ArrayList<NameValuePair>();

        if(!prefs.getString("actual_user_id","").equals("")){
            progressDialog.show();
            values.add(new BasicNameValuePair("soc_user_id",prefs.getString("actual_user_id","")));
            ServerRequests.post("http://issuetracker.example/mobileapis/newissue/myissueslist",
                    values, mHandler, Constants.MY_ISSUE_API, true);
        }
    }

    /**
     * Appends one Issues object per element of the reply's "data" array, shows the count when
     * there is at least one, and offers a dialog when there are none. A missing key in any element
     * ends parsing with an "Error" toast, and the elements added before it stay in issuesArr.
     */
    public void saveIssues(JSONObject obj)
    {
        // Json array of data, assign from jsonObject.getJsonArray method to pass all the objects.

        try {
            JSONArray issuesArrayFromServer = obj.getJSONArray("data");
            if(issuesArrayFromServer.length() > 0){
                Toast.makeText(this, "Total No. of complaints raised by you:  " + issuesArrayFromServer.length(), Toast.LENGTH_LONG).show();
            }

            for (int i=0; i<issuesArrayFromServer.length(); i++) {

                JSONObject issue = issuesArrayFromServer.getJSONObject(i);
                Double lat,longi;
                String issueId, title, desc, city, imgURL, userName, reportTo, noofcomments, noofviewers, locality,noofsupporters,status,noofdislikes;


                // When an element's coordinates are missing or not numeric, the "lat" and "longi"
                // values stored in preferences are used for that issue instead.
                try {
                    lat = Double.parseDouble(issue.getString("soc_issue_lat"));
                    longi = Double.parseDouble(issue.getString("soc_issue_lang"));
                } catch (Exception e) {
                    // Fall back to the last stored location
                    SharedPreferences prefs = getSharedPreferences("shameofthecity", Activity.MODE_PRIVATE);
                    lat = Double.valueOf(prefs.getString("lat", ""));
                    longi = Double.valueOf(prefs.getString("longi", ""));
                }

                issueId = issue.getString("soc_issue_id");
                title = issue.getString("soc_issue_title");
                desc = issue.getString("soc_issue_description");

                imgURL = issue.getString("soc_issue_img_src");
                // The user name is left blank, because every row belongs to the current user.
                userName = "";
                reportTo = issue.getString("soc_issue_report_to");
                noofcomments = issue.getString("soc_issue_comments");
                noofviewers = issue.getString("soc_issue_views");
                locality = issue.getString("soc_issue_locality");
                noofsupporters = issue.getString("soc_issue_support");
                status = issue.getString("soc_issue_status");
                noofdislikes = issue.getString("soc_issue_oppose");

                Issues newIssue = new Issues();
                newIssue.setDetails(lat, longi);
                newIssue.issueTitle = title;
                newIssue.issueDesc = desc;
                newIssue.issueId = issueId;
                newIssue.imgURL = imgURL;
                newIssue.userName = userName;
                String email, mobile;
                email = issue.getString("soc_issue_email");
                mobile = issue.getString("soc_issue_mobile");
                city = issue.getString("soc_issue_city");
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

                issuesArr.add(newIssue);
            }
            // The dialog cannot be dismissed without a choice: No finishes the activity, and Yes
            // sets Home.iscreatingNewIssue and opens New_Issue.
            if(issuesArrayFromServer.length() == 0)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("You have not posted any complaint so far. Do you want to post a complaint?");
                dialog.setCancelable(false);

                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Home.iscreatingNewIssue = true;
                        Intent intent = new Intent(MyIssues.this, New_Issue.class);
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                dialog.show();
            }
        } catch (Exception e)
        {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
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
