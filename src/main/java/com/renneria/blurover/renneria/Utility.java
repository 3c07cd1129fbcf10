/*
 * Checks for permission to read external storage and requests it when it is missing.
 */
package com.renneria.blurover.renneria;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class Utility {
    /**
     * Request code 123, answered in New_Issue.onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request and returns false at once, so callers must act again when the answer arrives.
     */
    public static boolean checkPermission(Activity activity)
    {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }
}
