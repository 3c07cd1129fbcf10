/*
 * Runs a Google sign-in as soon as the screen opens and sends the user on according to its
 * outcome. onCreate builds a sign-in client that asks for the email, then launches the sign-in
 * screen at once under RC_SIGN_IN. onActivityResult picks up that result. On success it saves the
 * account to shared preferences and opens CitiesActivity; otherwise it sends the user to
 * Custom_login.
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

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class G_Login extends AppCompatActivity {

    /**
     * Tags the sign-in request so that onActivityResult can tell its result apart from others.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleApiClient mGoogleApiClient;
    TextView textstatus;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in_status);
        // Must run first, because loginwithGoogle reads mGoogleApiClient, which is null until this
        // call sets it.
        initializeControls();
        loginwithGoogle();
    }

    private void initializeControls() {
        textstatus = (TextView) findViewById(R.id.textstatus);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void loginwithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void goTOLogin()
    {
        Intent intent = new Intent(this, Custom_login.class);
        // If Custom_login is already in the task, the screens stacked above it are closed instead
        // of a second copy being added.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the superclass alone.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            textstatus.setText("Google Login Successful");
            Log.i("success", "Success");
            SharedPreferences prefs = getSharedPreferences("shameofthecity", 0);
            SharedPreferences.Editor preferences = prefs.edit();
            preferences.putBoolean("isloggedin", true);
            preferences.putString("login_type", "google");
            preferences.putString("id", account.getId());
            preferences.putString("name", account.getDisplayName());
            preferences.putString("email", account.getEmail());
            // commit writes synchronously, so the login flag and account fields are stored before
            // the next screen opens.
            preferences.commit();

            Toast.makeText(G_Login.this, "You have successfully logged in through Google", Toast.LENGTH_SHORT).show();
            Intent move = new Intent(G_Login.this, CitiesActivity.class);
            startActivity(move);
        } else {
            textstatus.setText(" Google Login Cancelled");
            // A cancelled sign-in and a failed one both land here; either way the user is sent
            // back to Custom_login.
            goTOLogin();
            Log.i("cancelled", "cancelled");
        }
    }
}
