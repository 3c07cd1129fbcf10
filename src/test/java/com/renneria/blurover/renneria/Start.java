/*
 * Launches the app as a launcher would and prints its first screen. After TestSupport's host
 * setup, the launch intent is resolved to an activity class by name, the main looper is given time
 * for pending replies, and print walks the window's view tree depth first before any showing alert
 * dialog's message is added.
 */
package com.renneria.blurover.renneria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under its host, Robolectric (not part of the test run): starts the replacement
 * server, launches the activity that the manifest marks MAIN/LAUNCHER and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.startHost();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of idle plus a 20 ms sleep give background replies about one second to
        // reach the main thread before the screen is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    private static void print(View view) {
        // Returning before the children are visited hides the whole subtree of a gone or invisible
        // view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageButton) {
            System.out.println("  [button] " + view.getContentDescription());
        } else if (view instanceof TextView) {
            // Buttons are TextViews, so clickable ones print as links too.
            System.out.println((view.isClickable() ? "  [link] " : "  ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
