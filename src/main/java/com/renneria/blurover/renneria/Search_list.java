/*
 * Searches complaints on the server for a typed word, lists the matches and opens the details
 * screen for a tapped one. onClickSearch posts the trimmed word with the stored user id, and
 * mHandler takes the reply. saveIssues turns the reply's data array into Issues objects in
 * issuesArr, and showIssues builds the list from them. A tap hands the chosen issue to
 * Issues_Details through the static Home.clickedIssue and sets Home.isComingFromSearch.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Search_list extends AppCompatActivity {

    ArrayList<Issues> issuesArr;
    EditText searchText;
    ListView list;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        getSupportActionBar().hide();

        setContentView(R.layout.search_list);

        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);

        // One blocking dialog for searches, which mHandler dismisses when any reply arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Searching...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        searchText = (EditText)findViewById(R.id.search_text);
        list = (ListView)findViewById(R.id.listview);
    }

    public void onClickHomeButton(View view){
        finish();
    }

    public void onClickSearch(View view){
        String searchKey = searchText.getText().toString().trim();
        // Empty input, or input of only whitespace, is refused with a toast and no request is
        // sent.
        if(searchKey.equals("")){
            Toast.makeText(this, "Enter a word to search", Toast.LENGTH_SHORT).show();
            searchText.requestFocus();
            return;
        }
        progressDialog.show();
        SharedPreferences prefs = getSharedPreferences("shameofthecity", Activity.MODE_PRIVATE);
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        // If the actual_user_id preference is absent, an empty string is sent in its place.
        values.add(new BasicNameValuePair("soc_user_id", prefs.getString("actual_user_id", "")));
        values.add(new BasicNameValuePair("soc_search_key", searchKey));
        // Constants.SEARCH_LIST is passed as the request id; this screen's handler does not check
        // it, since the screen sends only this one kind of request.
        ServerRequests.post("http://issuetracker.example/mobileapis/newissue/search", values, mHandler, Constants.SEARCH_LIST, true);
    }

    public void saveIssues(JSONObject obj) throws Exception {
        JSONArray issuesArrayFromServer = obj.getJSONArray("data");
        // Replaced on each successful reply; the click listener reads this field at tap time, not
        // when it was set.
        issuesArr = new ArrayList<Issues>();
        for (int i = 0; i < issuesArrayFromServer.length(); i++) {
            JSONObject issue = issuesArrayFromServer.getJSONObject(i);
            Issues newIssue = new Issues();
            // Coordinates are read as numbers, while the counts below stay as the server's
            // strings. A missing or non-numeric field throws, and the handler then shows its error
            // toast.
            newIssue.setDetails(issue.getDouble("soc_issue_lat"), issue.getDouble("soc_issue_lang"));
            newIssue.issueId = issue.getString("soc_issue_id");
            newIssue.issueTitle = issue.getString("soc_issue_title");
            newIssue.issueDesc = issue.getString("soc_issue_description");
            newIssue.imgURL = issue.getString("soc_issue_img_src");
            newIssue.userName = issue.getString("soc_user_name");
            newIssue.reportTo = issue.getString("soc_issue_report_to");
            newIssue.noofcomments = issue.getString("soc_issue_comments");
            newIssue.noofviewers = issue.getString("soc_issue_views");
            newIssue.locality = issue.getString("soc_issue_locality");
            newIssue.noofsupporters = issue.getString("soc_issue_support");
            newIssue.noofdislikes = issue.getString("soc_issue_oppose");
            newIssue.status = issue.getString("soc_issue_status");
            issuesArr.add(newIssue);
        }
        // An empty result still reaches showIssues, which then sets an empty list.
        if (issuesArr.size() == 0) {
            Toast.makeText(this, "No complaints found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies each issue's fields into parallel lists in issuesArr order, so adapter position i is
     * element i of issuesArr.
     */
    public void showIssues(){
        List<String> titleArr = new ArrayList<>();
        List<String> imgURLArr = new ArrayList<>();
        List<String> userNameArr = new ArrayList<>();
        List<String> noofviewersArr = new ArrayList<>();
        List<String> noofcommentsArr = new ArrayList<>();
        List<String> localityArr = new ArrayList<>();
        List<String> noofsupportersArr = new ArrayList<>();
        List<String> noofdislikesArr = new ArrayList<>();
        for (Issues iss : issuesArr) {
            titleArr.add(iss.getTitle());
            imgURLArr.add(iss.getImageURL());
            userNameArr.add(iss.getUserName());
            noofviewersArr.add(iss.getNoofviewers());
            noofcommentsArr.add(iss.getNoofcomments());
            localityArr.add(iss.getLocality());
            noofsupportersArr.add(iss.getNoofsupporters());
            noofdislikesArr.add(iss.getNoofdislikes());
        }
        // The listener is set again after each search and replaces the previous one.
        list.setAdapter(new CustomListAdapter(this, titleArr, imgURLArr, userNameArr, noofviewersArr, noofcommentsArr, localityArr, noofsupportersArr, noofdislikesArr));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes issuesArr directly; this holds because the adapter lists
                // were built from it in the same order.
                Home.clickedIssue = issuesArr.get(position);
                // Sets the static flag Home.isComingFromSearch; Issues_Details itself reads only
                // clickedIssue.
                Home.isComingFromSearch = true;
                Intent details = new Intent(Search_list.this, Issues_Details.class);
                startActivity(details);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SERVICE_RESPONSE messages are handled. The dialog is dismissed before parsing,
            // so it also closes on failures.
            if (msg.what == Constants.SERVICE_RESPONSE) {
                progressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // Status 1 means success. Any other value shows the server's status_response
                    // text, and a parse failure shows the generic error toast.
                    if (JSONParser.parseObjectForInteger(obj, "status") == 1) {
                        Log.i(" ISSUES DETAILS ", obj.toString());
                        // saveIssues must finish before showIssues, which reads the issuesArr it
                        // fills.
                        saveIssues(obj);
                        showIssues();
                    } else {
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(Search_list.this, JSONParser.parseObjectForString(obj, "status_response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Search_list.this, "Error From Server.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    };
}
