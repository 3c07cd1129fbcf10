/*
 * Saves the Firebase instance-ID token whenever it is refreshed, writing it under "device_token"
 * in the private "shameofthecity" preferences, where other code can read it.
 */
package com.renneria.blurover.renneria;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onTokenRefresh() {
        Log.d(REG_TOKEN, "Am here");
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d(REG_TOKEN, "Token received");
        Log.i(" Return from Server ", "Token stored");
        SharedPreferences settings = getSharedPreferences(
                "shameofthecity", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferences = settings.edit();
        preferences.putString("device_token", recent_token);
        // commit() writes synchronously and blocks until the write finishes, unlike apply(), which
        // writes in the background.
        preferences.commit();

    }
}
