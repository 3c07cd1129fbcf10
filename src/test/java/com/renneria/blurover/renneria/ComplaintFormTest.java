/*
 * Robolectric tests that drive the complaint form, New_Issue, through Home, MyIssues and
 * Pick_Location, with a shadowed Geocoder that turns any point into a fixed address pattern.
 * Before each test, signIn grants fine location, sets a GPS fix at 12.5, 77.25, stores a signed-in
 * Google user in preferences and waits until Home has stored a server user id. The helpers post,
 * openForm and takePhoto replay the user's taps. dialog waits for a showing alert with an exact
 * message, and press clicks one of its buttons and then drains the main looper. Geo.offline is
 * static and shared by every test, so the one test that sets it restores it in a finally block.
 */
package com.renneria.blurover.renneria;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renneria.blurover.renneria.TestSupport.pairs;
import static com.renneria.blurover.renneria.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-15: post, pick the place, edit, delete and resolve a complaint in New_Issue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ComplaintFormTest.Geo.class)
public class ComplaintFormTest {

    /**
     * Exact text of the question the form asks once it has an address; dialog() compares messages
     * character for character, so this must match the app's wording as it is.
     */
    static final String PLACE = "Is your current standing location is the place of your complaint ?";

    /** The device's geocoder: every point lies on "Street <lat>" in Area, City, unless it is offline. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static, so the shadow that Robolectric attaches to each Geocoder sees the test's
         * setting; it is true only inside offlineGeocoderLeavesTheLocalityToTheUser's try block.
         */
        static boolean offline;

        /**
         * Replaces getFromLocation on every Geocoder in this class. It ignores lon and max and
         * returns one address, so latitude 12.5 gives address line "Street 12.5", sub-locality
         * Area and locality City, which the form shows as "Street 12.5,Area,City".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            if (offline) {
                // An IOException makes the lookup fail as it does when the device has no geocoding
                // service; the form then leaves the locality field empty, showing its hint.
                throw new IOException("Service not available");
            }
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Street " + lat);
            a.setSubLocality("Area");
            a.setLocality("City");
            return List.of(a);
        }
    }

    /**
     * Home built by signIn; openForm presses its post-complaint button and reads the intent it
     * started.
     */
    private Home home;

    @Before
    public void signIn() {
        TestSupport.startHost();
        // Fine location is granted up front so Home and the form can read the fake fix;
        // asksANewUserForLocationThenWiresTheForm revokes it to exercise the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Last known GPS fix at 12.5, 77.25. The default address "Street 12.5,Area,City" and the
        // 12.5 and 77.25 seen in editsOwnComplaint both come from it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The nanoTime id makes each run a new user, so MyIssues lists only this test's complaints
        // and row 0 is the one just posted. The stored city coordinates differ from the GPS fix.
        TestSupport.prefs().edit().putBoolean("isloggedin", true).putString("login_type", "google")
                .putString("id", "g" + System.nanoTime()).putString("name", "Tess Post")
                .putString("cityName", "Bengaluru").putString("lat", "12.97").putString("longi", "77.59").commit();
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Home signs in in the background; tests must not go on until it has stored
        // actual_user_id, which later steps rely on.
        TestSupport.waitUntil(() -> !TestSupport.prefs().getString("actual_user_id", "").isEmpty());
    }

    @Test
    public void postsComplaintAndListsItWithItsPhoto() {
        String title = post();
        ListView list = list(Robolectric.buildActivity(MyIssues.class).setup().get());
        // Row 0 is built straight from the adapter, which is enough to read its text and image
        // views.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, text(row, R.id.title));
        assertEquals("Location:  Street 12.5,Area,City", text(row, R.id.locality));
        ImageView photo = row.findViewById(R.id.image);
        // The photo arrives in the background; each check advances the main looper's clock by 300
        // ms so delayed work can run, until a drawable is set.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return photo.getDrawable() != null;
        });
    }

    @Test
    public void asksANewUserForLocationThenWiresTheForm() {
        // With location denied, the form asks for it; delivering a denied result (-1) for request
        // code 10000 must close the form.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onClickPostYourComplaint(null);
        New_Issue denied = TestSupport.follow(home, New_Issue.class);
        denied.onRequestPermissionsResult(10000, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
        assertTrue(denied.isFinishing());

        home.onClickPostYourComplaint(null);
        New_Issue unwired = TestSupport.follow(home, New_Issue.class);
        // On the second try the form's permission request is recorded as a started intent whose
        // extra lists the requested permission names.
        Intent ask = shadowOf(unwired).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, names[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The permission is granted first, then the result intent is delivered; the form must
        // finish and start a fresh New_Issue, which follow picks up.
        shadowOf(unwired).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertTrue(unwired.isFinishing());
        New_Issue form = TestSupport.follow(unwired, New_Issue.class);
        // The place question appears only once the restarted form has a location; the address
        // field is already filled before either button is pressed.
        dialog(PLACE);
        assertEquals("Street 12.5,Area,City", text(form.getWindow().getDecorView(), R.id.issuelocation_tf));
    }

    @Test
    public void offlineGeocoderLeavesTheLocalityToTheUser() {
        // Set before the form opens so its first lookup fails; the finally block resets it because
        // the static flag would otherwise affect later tests.
        Geo.offline = true;
        try {
            New_Issue form = openForm().get();
            // The latest dialog is not showing, so the place question stays hidden when no address
            // was found.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Enter Your Locality", ((TextView) form.findViewById(R.id.issuelocation_tf)).getHint());
        } finally {
            Geo.offline = false;
        }
    }

    @Test
    public void refusesEachIncompleteFieldWithItsMessage() {
        New_Issue form = openForm().get();
        // No keeps the GPS address. The locality is then cleared, so the locality check is reached
        // only near the end of the steps.
        press(dialog(PLACE), BUTTON_NEGATIVE);
        set(form, R.id.issuelocation_tf, "");
        // Triples of field id, text to enter and the toast expected on the next post click. Fields
        // keep their values between steps, so each step fixes one check and exposes the next one.
        // For example, a 9-character title gets the title message, 101 characters get the maximum
        // message, and 100 characters pass on to the description check. The title is then set to
        // 10 characters and still passes. The +91 mobile number and "tess@mail" are refused; the
        // plain 10-digit number and the dotted address pass.
        Object[] steps = {
            R.id.title, "x".repeat(9), "Enter minimum 30 characters for title",
            R.id.title, "x".repeat(101), "Entry restriction is maximum 100 characters",
            R.id.title, "x".repeat(100), "Enter minimum 30 characters for description",
            R.id.title, "x".repeat(10), "Enter minimum 30 characters for description",
            R.id.description, "y".repeat(9), "Enter minimum 30 characters for description",
            R.id.description, "y".repeat(10), "Please enter to whom to report this issue.",
            R.id.mobile_textfield, "+919876543210", "Enter a valid mobile number",
            R.id.mobile_textfield, "9876543210", "Please enter to whom to report this issue.",
            R.id.email_textfield, "tess@mail", "Enter a valid email address",
            R.id.email_textfield, "tess.p@mail.com", "Please enter to whom to report this issue.",
            R.id.report_to_tf, "Ward office", "Enter your locality",
            R.id.issuelocation_tf, "Indiranagar", "Please Upload an image",
        };
        // Steps advance three entries at a time; each field is set and then post is clicked.
        for (int i = 0; i < steps.length; i += 3) {
            set(form, (Integer) steps[i], (String) steps[i + 1]);
            form.findViewById(R.id.post_issue).performClick();
            // The text that was entered serves as the assertion message, so a failing step can be
            // identified.
            assertEquals(steps[i + 1] + "", steps[i + 2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void picksThePlaceOnTheMap() {
        ActivityController<New_Issue> form = openForm();
        // Yes to the place question opens Pick_Location instead of keeping the GPS address.
        press(dialog(PLACE), BUTTON_POSITIVE);
        Pick_Location pick = TestSupport.follow(form.get(), Pick_Location.class);
        // Runs the main-thread work queued while the picker started, before the map click is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        pick.onMapClick(new LatLng(13.25, 77.75));
        // The tapped point is stored in Home's static manuallyPickedMarker, exactly as given.
        assertEquals(13.25, Home.manuallyPickedMarker.getPosition().latitude, 0);
        assertEquals(77.75, Home.manuallyPickedMarker.getPosition().longitude, 0);
        // Confirming with a null view closes the picker.
        pick.manuallyPickedLocation(null);
        assertTrue(pick.isFinishing());
        // Pausing and resuming the form makes it show the picked point: latitude 13.25, longitude
        // 77.75 and the address "Street 13.25,Area,City".
        form.pause().resume();
        assertEquals("13.25", text(form.get().getWindow().getDecorView(), R.id.latitude));
        assertEquals("77.75", text(form.get().getWindow().getDecorView(), R.id.longitude));
        assertEquals("Street 13.25,Area,City", text(form.get().getWindow().getDecorView(), R.id.issuelocation_tf));
        LocationManager lm = form.get().getSystemService(LocationManager.class);
        // The form keeps location update listeners while it is alive and must remove all of them
        // when destroyed.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        form.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void editsOwnComplaint() {
        String title = post();
        // Storage read permission is granted before the saved complaint is opened for editing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MyIssues> mine = Robolectric.buildActivity(MyIssues.class).setup();
        New_Issue form = tapFirst(mine.get());
        // Yes to the edit prompt fills the form from the stored complaint; the expected values are
        // those post() entered and the fix from signIn.
        press(dialog("You can edit this complaint"), BUTTON_POSITIVE);
        View screen = form.getWindow().getDecorView();
        assertEquals(title, text(screen, R.id.title));
        assertEquals("12.5", text(screen, R.id.latitude));
        assertEquals("77.25", text(screen, R.id.longitude));
        assertEquals("Ward office", text(screen, R.id.report_to_tf));
        ImageView photo = (ImageView) form.findViewById(R.id.btnSelectPhoto);
        TestSupport.waitUntil(() -> photo.getDrawable() != null);
        Bitmap downloaded = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        form.findViewById(R.id.editimage).performClick();
        // Item 1 of the image chooser starts an activity for result; cancelling it must keep the
        // very same downloaded bitmap, which assertSame checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(downloaded, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // A new camera photo then replaces it before the changed title is saved.
        takePhoto(form);
        set(form, R.id.title, title + " again");
        form.findViewById(R.id.post_issue).performClick();
        press(dialog("You have successfully updated your complaint"), BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        mine.pause().resume();
        // MyIssues reloads on resume; the wait ends when adapter item 0 equals the new title, so
        // the adapter's items are title strings.
        TestSupport.waitUntil(() -> (title + " again").equals(list(mine.get()).getAdapter().getItem(0)));
    }

    @Test
    public void deletesOwnComplaintAfterConfirmation() {
        post();
        ActivityController<MyIssues> mine = Robolectric.buildActivity(MyIssues.class).setup();
        New_Issue form = tapFirst(mine.get());
        form.findViewById(R.id.deleteBtn).performClick();
        press(dialog("Are you sure, You want to delete this complaint?"), BUTTON_POSITIVE);
        // The form finishes in the background after deleting, hence the wait before the toast is
        // checked.
        TestSupport.waitUntil(form::isFinishing);
        assertEquals("Your complaint has been deleted", ShadowToast.getTextOfLatestToast());
        mine.pause().resume();
        // Resume reloads the list; with its only complaint gone, MyIssues offers to post one.
        dialog("You have not posted any complaint so far. Do you want to post a complaint?");
    }

    @Test
    public void resolvedComplaintIsReadOnly() {
        post();
        New_Issue form = tapFirst(Robolectric.buildActivity(MyIssues.class).setup().get());
        // Marking the complaint resolved shows a confirmation, and the form is read-only already
        // while that confirmation is open.
        form.findViewById(R.id.resolved_issue).performClick();
        AlertDialog done = dialog("Your complaint has been resolved");
        assertReadOnly(form);
        press(done, BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // Reopening the resolved complaint from a fresh MyIssues must also be read-only, with no
        // alert showing, unlike the edit prompt in editsOwnComplaint.
        assertReadOnly(tapFirst(Robolectric.buildActivity(MyIssues.class).setup().get()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Posts a complaint from Home's button the way a user does; returns its title. */
    private String post() {
        // nanoTime makes the title unique, so lists and edits can be matched to this post.
        String title = "Broken lamp " + System.nanoTime();
        New_Issue form = openForm().get();
        // No keeps the GPS address, which the next line checks.
        press(dialog(PLACE), BUTTON_NEGATIVE);
        assertEquals("Street 12.5,Area,City", text(form.getWindow().getDecorView(), R.id.issuelocation_tf));
        set(form, R.id.title, title);
        set(form, R.id.description, "The lamp has been dark for weeks");
        set(form, R.id.report_to_tf, "Ward office");
        // The photo is required: refusesEachIncompleteFieldWithItsMessage shows that posting
        // without one is refused.
        takePhoto(form);
        form.findViewById(R.id.post_issue).performClick();
        press(dialog("You have successfully posted a new complaint"), BUTTON_POSITIVE);
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
        return title;
    }

    /** Opens the form from Home's button; it asks for the camera as it opens, and the user allows it. */
    private ActivityController<New_Issue> openForm() {
        home.onClickPostYourComplaint(null);
        // Home's button does not open the form directly; the started intent is captured and used
        // to build New_Issue.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(New_Issue.class.getName(), intent.getComponent().getClassName());
        ActivityController<New_Issue> form = Robolectric.buildActivity(New_Issue.class, intent).setup();
        // The form requests CAMERA as soon as it opens; that recorded request is cleared so later
        // getNextStartedActivity calls see only new intents.
        Intent ask = shadowOf(form.get()).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(form.get()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered directly, with request code 1888 and 0, which is
        // PERMISSION_GRANTED.
        form.get().onRequestPermissionsResult(1888, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        return form;
    }

    private static void takePhoto(New_Issue form) {
        // Cleared so the next started-for-result intent is the camera's and not an earlier one.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.editimage).performClick();
        // Item 0 of the image chooser opens the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 40 by 30 bitmap under "data", the extra in which
        // ACTION_IMAGE_CAPTURE returns a thumbnail when no output URI is given.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    private static New_Issue tapFirst(MyIssues mine) {
        ListView list = list(mine);
        // Clicks row 0 through the list so that its item click listener runs, then follows the
        // New_Issue it started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return TestSupport.follow(mine, New_Issue.class);
    }

    private static ListView list(MyIssues mine) {
        ListView list = (ListView) mine.findViewById(R.id.listview);
        // Waits until the list has at least one row, so callers can read index 0.
        TestSupport.waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        return list;
    }

    private static AlertDialog dialog(String message) {
        // Waits until the latest alert is showing with exactly this message; prefixing "" turns
        // the CharSequence message, or null, into a String for equals.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button's handler posted before the test checks
        // the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A read-only complaint has every text field disabled and both the post and resolve buttons
     * invisible.
     */
    private static void assertReadOnly(New_Issue form) {
        for (int id : new int[] {R.id.title, R.id.description, R.id.email_textfield, R.id.mobile_textfield,
                R.id.report_to_tf, R.id.issuelocation_tf}) {
            assertFalse(form.findViewById(id).isEnabled());
        }
        assertEquals(View.INVISIBLE, form.findViewById(R.id.post_issue).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.resolved_issue).getVisibility());
    }

    private static void set(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

}
