// Stand-in for the Facebook SDK's CallbackManager implementation: a local sign-in service, no network.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.UUID;

public final class LocalCallbackManager implements CallbackManager {

    FacebookCallback<LoginResult> callback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Ignores the result data and invents a random token for a fixed user id, unlike the
            // SDK.
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), "1000000001");
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Facebook sign-in failed"));
        }
        return true;
    }
}
