/*
 * Shows one complaint in full and lets the user view, support, dislike and comment on it through
 * server posts. The complaint comes from the static Home.clickedIssue, which must be set before
 * this screen starts. Every request carries the same user and complaint ids from issueValues, and
 * its reply comes back through mHandler. mHandler dispatches on msg.arg1 against the same
 * Constants ids the posts were sent with. Count replies overwrite fields of the shared issue, and
 * showCounts then redraws them; comment replies rebuild the list.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Issues_Details extends AppCompatActivity {

    Issues issue;
    TextView noofviews, noofsupporters, noofdislikes;
    EditText commentText;
    ListView commentsList;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        getSupportActionBar().hide();

        setContentView(R.layout.issues_details);

        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);

        // Creates one blocking dialog that all requests of this screen share; mHandler dismisses
        // it on every reply.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Read once here; later count updates are written back into this same object, so anything
        // else holding it sees them too.
        issue = Home.clickedIssue;
        ((TextView)findViewById(R.id.title)).setText(issue.getTitle());
        ((TextView)findViewById(R.id.description)).setText(issue.getDesc());
        ((TextView)findViewById(R.id.locality)).setText("Location:  " + issue.getLocality());
        ((TextView)findViewById(R.id.report_to)).setText("Reported to:  " + issue.getReportTo());
        ((TextView)findViewById(R.id.username)).setText("By  " + issue.getUserName());
        Picasso.with(this).load(issue.getImageURL()).into((ImageView)findViewById(R.id.image));

        noofviews = (TextView)findViewById(R.id.noofviews);
        noofsupporters = (TextView)findViewById(R.id.noofsupporters);
        noofdislikes = (TextView)findViewById(R.id.noofdislikes);
        commentText = (EditText)findViewById(R.id.comment_text);
        commentsList = (ListView)findViewById(R.id.comments_listview);
        // Draws the counts the issue already holds right away; the server reply below replaces the
        // view count.
        showCounts();

        // Opening the screen posts a view, and the reply carries the new view total; the comments
        // load alongside it.
        postIssueRequest("http://issuetracker.example/mobileapis/newissue/viewscount", Constants.VIEWS_COUNT);
        loadComments();
    }

    public void onClickHomeButton(View view){
        finish();
    }

    public void showCounts(){
        noofviews.setText(issue.getNoofviewers() + " views");
        noofsupporters.setText(issue.getNoofsupporters() + " Supporters");
        noofdislikes.setText(issue.getNoofdislikes() + " Dislikes");
    }

    public void onClickSupport(View view){
        postIssueRequest("http://issuetracker.example/mobileapis/newissue/support", Constants.SUPPORT_COUNT);
    }

    public void onClickDislike(View view){
        postIssueRequest("http://issuetracker.example/mobileapis/newissue/oppose", Constants.DISLIKE_COUNT);
    }

    public void onClickPostComment(View view){
        // Input made only of whitespace trims to empty and is refused without a request.
        String comment = commentText.getText().toString().trim();
        if(comment.equals("")){
            Toast.makeText(this, "Please enter your comment", Toast.LENGTH_SHORT).show();
            commentText.requestFocus();
            return;
        }
        List<NameValuePair> values = issueValues();
        // issueValues builds a fresh list on each call, so adding the comment here does not leak
        // into other requests.
        values.add(new BasicNameValuePair("soc_comment", comment));
        progressDialog.show();
        ServerRequests.post("http://issuetracker.example/mobileapis/comments/add", values, mHandler, Constants.PUSH_COMMENT_DETAILS, true);
    }

    /**
     * Posts without showing the dialog; the reply refreshes the list through showComments.
     */
    public void loadComments(){
        ServerRequests.post("http://issuetracker.example/mobileapis/comments/list", issueValues(), mHandler, Constants.ALL_COMMENTS_LIST, true);
    }

    /**
     * The user id comes from the actual_user_id preference and falls back to an empty string when
     * it was never stored.
     */
    private List<NameValuePair> issueValues(){
        SharedPreferences prefs = getSharedPreferences("shameofthecity", Activity.MODE_PRIVATE);
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("soc_user_id", prefs.getString("actual_user_id", "")));
        values.add(new BasicNameValuePair("soc_issue_id", issue.getIssueId()));
        return values;
    }

    private void postIssueRequest(String url, int requestId){
        progressDialog.show();
        ServerRequests.post(url, issueValues(), mHandler, requestId, true);
    }

    /**
     * Builds two parallel arrays indexed alike, so row i pairs the i-th author with the i-th
     * comment. A missing key throws, and the handler then shows its error toast.
     */
    public void showComments(JSONObject obj) throws Exception {
        JSONArray comments = obj.getJSONArray("data");
        String[] userName = new String[comments.length()];
        String[] postedComments = new String[comments.length()];
        for (int i = 0; i < comments.length(); i++) {
            userName[i] = comments.getJSONObject(i).getString("soc_user_name");
            postedComments[i] = comments.getJSONObject(i).getString("soc_comment");
        }
        commentsList.setAdapter(new CommentsListAdapter(this, userName, postedComments));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SERVICE_RESPONSE messages are handled. The dialog is dismissed before parsing,
            // so it also closes when parsing fails.
            if (msg.what == Constants.SERVICE_RESPONSE) {
                progressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // A status other than 1 shows the server's status_response text; any parse
                    // failure falls through to the generic error toast.
                    if (JSONParser.parseObjectForInteger(obj, "status") == 1) {
                        Log.i(" ISSUES DETAILS ", obj.toString());
                        switch (msg.arg1) {
                            case Constants.VIEWS_COUNT:
                                // Each count reply carries the new total for one counter, which is
                                // stored back into the issue before showCounts redraws all three.
                                issue.setNoofviewers(JSONParser.parseObjectForString(obj, "soc_issue_views"));
                                break;
                            case Constants.SUPPORT_COUNT:
                                issue.setNoofsupporters(JSONParser.parseObjectForString(obj, "soc_issue_support"));
                                break;
                            case Constants.DISLIKE_COUNT:
                                issue.setNoofdislikes(JSONParser.parseObjectForString(obj, "soc_issue_oppose"));
                                break;
                            case Constants.ALL_COMMENTS_LIST:
                                showComments(obj);
                                break;
                            // After a successful post the box is cleared and the list reloaded, so
                            // the new comment appears from the server's copy.
                            case Constants.PUSH_COMMENT_DETAILS:
                                commentText.setText("");
                                Toast.makeText(Issues_Details.this, JSONParser.parseObjectForString(obj, "status_response"), Toast.LENGTH_SHORT).show();
                                loadComments();
                                break;
                        }
                        // Runs after every successful reply, including comment replies, where it
                        // only redraws the unchanged counts.
                        showCounts();
                    } else {
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(Issues_Details.this, JSONParser.parseObjectForString(obj, "status_response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Issues_Details.this, "Error From Server.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    };
}
