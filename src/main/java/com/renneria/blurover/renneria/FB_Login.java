/*
 * Runs the Facebook login flow for the public_profile permission and routes the outcome. onCreate
 * creates the callback manager, starts the login, then registers the callback. The SDK's result
 * comes back through onActivityResult, which forwards it to the callback manager. Success records
 * the login type in shared preferences and opens CitiesActivity; cancel or error sends the user
 * back to Custom_login.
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

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public class FB_Login extends AppCompatActivity {

    CallbackManager callbackManager;
    LoginButton loginButton;
    TextView textstatus;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_login);
        initializeControls();
        // The login screen opens from here, but its result only arrives after onCreate returns, so
        // registering the callback two lines below is still in time.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));


        loginwithFB();



    }
    private void initializeControls() {
        callbackManager = CallbackManager.Factory.create();

        textstatus = (TextView) findViewById(R.id.textstatus);
        loginButton = (LoginButton) findViewById(R.id.login_button);


    }
    private void loginwithFB() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        textstatus.setText("Facebook Login Successful");
                        Log.i("success", "Success");
                        // Marks the user as logged in through Facebook, with an empty name; commit
                        // writes before CitiesActivity starts.
                        SharedPreferences prefs = getSharedPreferences("shameofthecity", 0);
                        SharedPreferences.Editor preferences = prefs.edit();
                        preferences.putBoolean("isloggedin", true);
                        preferences.putString("login_type", "fb");
                        preferences.putString("name", "");
                        preferences.commit();

                        Toast.makeText(FB_Login.this,"You have successfully logged in through Facebook",Toast.LENGTH_SHORT).show();
                        // The activity is started from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent move = new Intent(FB_Login.this.getApplicationContext(), CitiesActivity.class);
                        move.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FB_Login.this.getApplicationContext().startActivity(move);

                        loginResult.getAccessToken();
                    }

                    @Override
                    public void onCancel() {
                        textstatus.setText(" Facebook Login Cancelled");
                        goTOLogin();
                        Log.i("cancelled", "cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        textstatus.setText("Error while Login"
                                + error.getMessage());
                        goTOLogin();
                        Log.i("Error", "Error");
                    }
                });
    }

    /**
     * CLEAR_TOP returns to an existing Custom_login in the task and removes this screen from above
     * it.
     */
    public void goTOLogin()
    {
        Intent intent = new Intent(this, Custom_login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the registered callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
