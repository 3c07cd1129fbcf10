// Stand-in for the Facebook SDK's CallbackManager: a local sign-in service, no network.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LocalCallbackManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LocalCallbackManager();
        }
    }
}
