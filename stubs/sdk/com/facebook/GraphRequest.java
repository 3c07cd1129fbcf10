// Stand-in for the Facebook SDK's GraphRequest: answers "me" from the local account, no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String LOCAL_USER_ID = "1000000001";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Posts a fixed local answer to the main looper instead of calling the Graph API; parameters
     * set earlier are never read.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        if (token == null || !LOCAL_USER_ID.equals(token.getUserId())) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", LOCAL_USER_ID);
            object.put("name", "Local Facebook User");
            object.put("email", "facebook.user@example.com");
            object.put("accessToken", token.getToken());
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
