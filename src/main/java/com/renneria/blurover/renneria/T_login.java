/*
 * Runs a Twitter sign-in as soon as the screen opens and sends the user on according to its
 * outcome. The auth client starts the Twitter authorization and reports back through the callback
 * given in loginwithTwitter. onActivityResult forwards the activity result to the client, which
 * lets that callback fire. On success the session is stored in shared preferences and
 * CitiesActivity opens; on failure the user goes back to Custom_login.
 */
package com.renneria.blurover.renneria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class T_login extends AppCompatActivity {

    TwitterAuthClient authClient;
    TextView textstatus;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in_status);
        // Must come before loginwithTwitter, which calls authorize on the client created here.
        initializeControls();
        loginwithTwitter();
    }

    private void initializeControls() {
        textstatus = (TextView) findViewById(R.id.textstatus);
        authClient = new TwitterAuthClient();
    }

    private void loginwithTwitter() {
        authClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                textstatus.setText("Twitter Login Successful");
                Log.i("success", "Success");
                SharedPreferences prefs = getSharedPreferences("shameofthecity", 0);
                SharedPreferences.Editor preferences = prefs.edit();
                preferences.putBoolean("isloggedin", true);
                preferences.putString("login_type", "twitter");
                // The numeric user id is stored as a string, under the same keys G_Login uses; no
                // email is saved.
                preferences.putString("id", "" + result.data.getUserId());
                preferences.putString("name", result.data.getUserName());
                // commit is synchronous, so the login flag and user fields are saved before the
                // next screen starts.
                preferences.commit();

                Toast.makeText(T_login.this, "You have successfully logged in through Twitter", Toast.LENGTH_SHORT).show();
                Intent move = new Intent(T_login.this, CitiesActivity.class);
                startActivity(move);
            }

            @Override
            public void failure(TwitterException exception) {
                textstatus.setText("Error while Login" + exception.getMessage());
                goTOLogin();
                Log.i("Error", "Error");
            }
        });
    }

    public void goTOLogin()
    {
        Intent intent = new Intent(this, Custom_login.class);
        // Closes any screens above an existing Custom_login instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the client never learns the authorization outcome.
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
