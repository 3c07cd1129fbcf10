/*
 * Login screen offering three sign-in buttons, a terms link, a connectivity check and an exit
 * prompt. Unless launched with the "Exit me" extra, onCreate hashes each signing certificate of
 * the app package and posts the Base64 hash to the server. The reply is handled in mHandler, and
 * the progress dialog stays up until it returns. Each button starts its own login activity.
 * onResume repeats the network check after every OK until a network is present, and onBackPressed
 * exits by relaunching this activity with the exit extra.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Custom_login extends Activity {
    ProgressDialog progressDialog;
    String hashKey;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_login);

        // The extra is set by onBackPressed. The relaunched instance finishes at once and skips
        // all the setup below.
        if(getIntent().getBooleanExtra("Exit me", false)){
            finish();
        }else {

            // The dialog must exist before loadFaceBookID runs, because that method shows it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }


            try {
                // Reads the signing certificates of this package. A missing package or digest
                // algorithm is only logged, and the buttons below are wired either way.
                PackageInfo info = getPackageManager().getPackageInfo(
                        "com.renneria.blurover.renneria",
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    // Takes a SHA digest of the raw certificate bytes, then Base64-encodes it with
                    // flag 0, the platform default.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    hashKey = new String(Base64.encode(md.digest(), 0));
                    Log.e("hashkey", hashKey);
                    // One request is posted per signature. With several signatures, the dialog is
                    // shown several times and mHandler dismisses it on each reply.
                    loadFaceBookID(hashKey);
                }
            } catch (PackageManager.NameNotFoundException e1) {
                Log.e("name not found", e1.toString());
            } catch (NoSuchAlgorithmException e) {
                Log.e("no such an algorithm", e.toString());
            } catch (Exception e) {
                Log.e("exception", e.toString());
            }
            onClickTermsandConditions();

            ImageButton FBbtn = (ImageButton) findViewById(R.id.login_button);
            FBbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentf = new Intent(Custom_login.this, FB_Login.class);
                    startActivity(intentf);

                }
            });


            ImageButton Gbtn = (ImageButton) findViewById(R.id.bn_login);
            Gbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentf = new Intent(Custom_login.this, G_Login.class);
                    startActivity(intentf);

                }
            });

            ImageButton tbtn = (ImageButton) findViewById(R.id.t_lnbutton);
            tbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentf = new Intent(Custom_login.this, T_login.class);
                    startActivity(intentf);

                }
            });
        }
    }
/**
 * Treats any active network as connected, whether or not it reaches the internet.
 */
public boolean isNetworkConnected() {
    ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    return cm.getActiveNetworkInfo() != null;
}
    @Override
    public void onResume() {
        super.onResume();

        // The dialog cannot be dismissed without pressing OK, and OK calls onResume again, so the
        // dialog reappears until a network becomes active.
        if (!this.isNetworkConnected()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Your Mobile is not connected to the internet, connect it and continue");
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Custom_login.this.onResume();
                }

            });
            dialog.show();
        }
    }


    /**
     * Wires the terms label to open the terms screen; onCreate calls this after the hash request.
     */
    public void onClickTermsandConditions(){
        TextView termsandcondtions =(TextView)findViewById(R.id.termsandconditions_lbl);
        termsandcondtions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Custom_login.this, Terms_and_conditions.class);
                startActivity(intent);


            }
        });
    }

    private void loadFaceBookID(String hashKey)
    {

        List<NameValuePair> arrValues = new ArrayList<NameValuePair>();
        // The hash is sent under soc_hash_key; the reply comes back to mHandler tagged
        // SAVING_HASH_KEY_API.
        arrValues.add(new BasicNameValuePair("soc_hash_key",hashKey));
        ServerRequests.post("http://cityreports.example/mobileapis/hashkeydetails/hashkeydetails", arrValues,mHandler, Constants.SAVING_HASH_KEY_API, true);
        // Shown after posting; mHandler dismisses it on reply.
        progressDialog.show();
    }


    private Handler mHandler = new Handler()
    {
        public void handleMessage (Message msg) {
            if (msg.what == Constants.SERVICE_RESPONSE) {

                // The dialog is dismissed for any SERVICE_RESPONSE, before the status is read.
                progressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;
                try {

                    // checking status code
                    int iStatus = JSONParser
                            .parseObjectForInteger(obj, "status");

                    // if status is success
                    if (iStatus == 1) {

                        // On success the reply is only logged; nothing is stored.
                        switch (msg.arg1) {
                            case Constants.SAVING_HASH_KEY_API:

                                Log.i(" ISSUES DETAILS ", obj.toString());

                                break;
                        }
                    }

                    else {

                        // if status is failed...
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(
                                Custom_login.this,
                                JSONParser.parseObjectForString(obj,
                                        "status_response"),
                                Toast.LENGTH_LONG).show();

                    }
                } catch (Exception ex) {
                    // The exception message is appended to the toast text.
                    Toast.makeText(Custom_login.this, "Error From Server."+ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

            }

        }

    };



    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You want to exit the application")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Relaunching this class with CLEAR_TOP and the exit extra clears the
                        // activities above it. The new instance reads the extra in onCreate and
                        // finishes, and finish closes this one.
                        Intent intent = new Intent(Custom_login.this, Custom_login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Exit me", true);
                        startActivity(intent);
                        finish();

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    // User cancelled the dialog
                    public void onClick(DialogInterface dialog, int id) {
                    }

                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
