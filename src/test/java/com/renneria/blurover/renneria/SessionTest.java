/*
 * Robolectric tests for sign-in through the Facebook, Google and Twitter screens, the city list,
 * Home's registration and nearby list, log out, the push token and the drawer's screens. Each test
 * starts the host via TestSupport. start and home write the preferences that sign-in and the city
 * choice leave, then build Home. The helpers started, message and yes read what a screen started
 * or showed, and press the positive button with the main looper idled afterwards. Some tests call
 * the server directly through ServerRequests and post() to seed data or to compute what Home
 * should show.
 */
package com.renneria.blurover.renneria;

import static com.renneria.blurover.renneria.TestSupport.follow;
import static com.renneria.blurover.renneria.TestSupport.prefs;
import static com.renneria.blurover.renneria.TestSupport.waitUntil;
import static com.renneria.blurover.renneria.TestSupport.pairs;
import static com.renneria.blurover.renneria.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.renneria.blurover.renneria.network.ServerRequests;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.logging.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, cities, Home, log out, push token and the drawer's screens. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Base URL for direct server calls; operations such as login/mobileLogin are appended to it.
     */
    private static final String API = "http://civicreports.example/mobileapis/";

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    @Test
    public void loginScreenPostsHashKeyAndAsksBeforeLeaving() {
        ActivityController<Custom_login> c = Robolectric.buildActivity(Custom_login.class).setup();
        Custom_login login = c.get();
        // All three provider buttons must be visible on the login screen.
        for (int id : new int[] {R.id.login_button, R.id.bn_login, R.id.t_lnbutton}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        // Setup shows a "Loading.." dialog; it must close with no toast shown.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Loading..", message());
        waitUntil(() -> !loading.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.termsandconditions_lbl).performClick();
        assertEquals("Terms and Conditions", text(follow(login, Terms_and_conditions.class).getWindow().getDecorView(), R.id.text));

        // A null active network makes the screen report no connection on its next resume.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c.pause().resume();
        assertEquals("Your Mobile is not connected to the internet, connect it and continue", message());

        // Back asks before exiting; yes finishes the login screen.
        login.onBackPressed();
        assertEquals("Are you sure, You want to exit the application", message());
        yes();
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInThenHomeLogsInWithTheGraphUser() throws Exception {
        // A cancelled provider result sends the user back to Custom_login.
        FB_Login fb = signIn(R.id.login_button, FB_Login.class, Activity.RESULT_CANCELED, null);
        started(fb, Custom_login.class);

        fb = signIn(R.id.login_button, FB_Login.class, Activity.RESULT_OK, null);
        assertEquals("Facebook Login Successful", text(fb.getWindow().getDecorView(), R.id.textstatus));
        // Facebook sign-in stores only login_type fb; id and name stay empty until Home reads the
        // profile.
        assertSignedIn("fb", "", "");
        started(fb, CitiesActivity.class);

        home("fb", "", "");
        waitUntil(() -> !prefs().getString("actual_user_id", "").isEmpty());
        assertEquals("1000000001", prefs().getString("id", ""));
        assertEquals("Local Facebook User", prefs().getString("name", ""));
        // Repeating mobileLogin with type F and the same user id must return the soc_user_id Home
        // stored, which shows Home registered this Facebook user.
        assertEquals(prefs().getString("actual_user_id", ""), post("login/mobileLogin", "login_type", "F",
                "user_id", "1000000001").getString("soc_user_id"));
    }

    @Test
    public void googleSignIn() {
        G_Login g = signIn(R.id.bn_login, G_Login.class, Activity.RESULT_CANCELED, null);
        started(g, Custom_login.class);

        // Unlike the other two providers, the OK result here comes with an empty Intent; id, name
        // and email are expected from the local Google user.
        g = signIn(R.id.bn_login, G_Login.class, Activity.RESULT_OK, new Intent());
        assertSignedIn("google", "2000000002", "Local Google User");
        assertEquals("google.user@example.com", prefs().getString("email", ""));
        started(g, CitiesActivity.class);
    }

    @Test
    public void twitterSignIn() {
        T_login t = signIn(R.id.t_lnbutton, T_login.class, Activity.RESULT_CANCELED, null);
        started(t, Custom_login.class);

        t = signIn(R.id.t_lnbutton, T_login.class, Activity.RESULT_OK, null);
        assertSignedIn("twitter", "3000000003", "LocalTwitterUser");
        started(t, CitiesActivity.class);
    }

    @Test
    public void cityListLoadsCitiesAndATapOpensHome() {
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.cities_listview);
        waitUntil(() -> list.getAdapter() != null);
        // Seven cities load; row 1 is Mumbai, and tapping it stores its name and coordinates as
        // strings before Home starts.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mumbai", text(row, R.id.cityname));

        list.performItemClick(row, 1, 1);
        assertEquals("Mumbai", prefs().getString("cityName", ""));
        assertEquals("19.0760", prefs().getString("lat", ""));
        assertEquals("72.8777", prefs().getString("longi", ""));
        started(cities, Home.class);
    }

    @Test
    public void homeRegistersTheUserAndPagesTheNearbyComplaints() throws Exception {
        // Seeds a separate owner through mobileLogin type G, then posts seven complaints at the
        // same point Home will use, so Home's first page has rows to show.
        String owner = post("login/mobileLogin", "login_type", "G", "user_id", "seed" + System.nanoTime(),
                "user_name", "Seeder").getString("soc_user_id");
        Home.iscreatingNewIssue = true;
        for (int i = 0; i < 7; i++) {
            // Each direct upload must report status 1 in the server's JSON.
            assertEquals(1, ServerRequests.postImageAndText(API + "newissue/new", new byte[] {1, 2}, pairs("id", owner,
                    "t", "Hole " + i, "d", "Deep", "lat", "18.5204", "lang", "73.8567", "img", "", "to", "City",
                    "loc", "Camp", "e", "a@b.c", "m", "99", "c", "Pune")).getInt("status"));
        }

        Home home = home("google", "u" + System.nanoTime(), "Asha");
        ListView list = (ListView) home.findViewById(R.id.listview2);
        waitUntil(() -> list.getAdapter() != null);
        String me = prefs().getString("actual_user_id", "");
        // Home's first page shows 7 rows; row 0 must match the first item the server returns for
        // page 0 to the same user.
        assertEquals(7, list.getAdapter().getCount());
        JSONObject first = page(me, "0").getJSONObject(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getString("soc_issue_title"), text(row, R.id.title));
        // Rows use the card colour as their background.
        assertEquals(home.getResources().getColor(R.color.card), ((ColorDrawable) row.getBackground()).getColor());

        // Page 1's size is fetched directly. Clicking the last row (index 6) must load that page
        // and append it, giving 7 plus that many rows.
        int more = page(me, "1").length();
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        waitUntil(() -> list.getAdapter().getCount() > 7);
        assertEquals(7 + more, list.getAdapter().getCount());
    }

    @Test
    public void homeShowsTheBlockedDialogAndOtherRefusals() {
        // For the id blocked-user, Home shows the blocked dialog, and yes returns to login.
        Home home = home("google", "blocked-user", "Blocked");
        waitUntil(() -> "Your account is blocked. Please contact our support team.".equals(message()));
        yes();
        started(home, Custom_login.class);

        // An empty id makes the server reply "Missing field user_id", which is shown as a toast.
        ActivityController<Home> refused = start("twitter", "", "Nobody");
        waitUntil(() -> "Missing field user_id".equals(ShadowToast.getTextOfLatestToast()));

        // Without a server id no request goes out, so no screen waits for one.
        Home.refreshIssueList = true;
        // Forcing refreshIssueList and resuming must not leave a dialog showing; MyIssues and a
        // map click are checked the same way.
        refused.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(MyIssues.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map_activity map = Robolectric.buildActivity(Map_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        map.onMapClick(new LatLng(18.5, 73.8));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A profile that can't be read is tried again a few times, then reported.
        AccessToken.setCurrentAccessToken(null);
        home("fb", "", "");
        // Only the toast's "Error From Server." prefix is checked.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error From Server."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutFromTheDrawerAndFromBack() {
        // A current Facebook token for id 1000000001 lets Home read the profile; logging out must
        // clear it.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1000000001"));
        Home home = home("fb", "", "");
        waitUntil(() -> "1000000001".equals(prefs().getString("id", "")));
        // Log out from the drawer asks first; yes clears the sign-in preferences and returns to
        // Custom_login.
        menu(home).performIdentifierAction(R.id.logout, 0);
        yes();
        assertLoggedOut(home);
        assertNull(AccessToken.getCurrentAccessToken());

        // An active Twitter session must likewise be cleared, this time by logging out through
        // back.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(3000000003L, "LocalTwitterUser"));
        home = home("twitter", "3000000003", "LocalTwitterUser");
        home.onBackPressed();
        yes();
        assertLoggedOut(home);
        assertNull(Twitter.getSessionManager().getActiveSession());
    }

    @Test
    public void tokenServiceStoresTheTokenThatHomeSends() {
        // Running the token service once stores the current Firebase token under device_token.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 0);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs().getString("device_token", ""));

        // Captures the Apache HTTP client's wire logging at FINE while Home starts, to inspect the
        // request body and target.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Handler h = new StreamHandler(wire, new SimpleFormatter());
        h.setLevel(Level.FINE);
        Logger log = Logger.getLogger("org.apache.http");
        log.setLevel(Level.FINE);
        log.addHandler(h);
        try {
            ListView list = (ListView) home("google", "t" + System.nanoTime(), "Ravi").findViewById(R.id.listview2);
            waitUntil(() -> list.getAdapter() != null);
        } finally {
            h.flush();
            log.removeHandler(h);
            // The handler is removed and the level reset in finally so the logging does not carry
            // over to other tests.
            log.setLevel(null);
        }
        // The request must carry the stored token and must go to the API host on port 443.
        assertTrue(wire.toString().contains("&soc_device_token=" + token));
        assertTrue(wire.toString().contains("https://civicreports.example:443"));
    }

    @Test
    public void drawerOpensEveryScreen() {
        Home home = home("google", "d" + System.nanoTime(), "Mira");
        // Menu items and the screens they must start, paired by index.
        int[] items = {R.id.map, R.id.new_issue, R.id.search, R.id.city, R.id.myissues, R.id.subscribe,
                R.id.invite_friends, R.id.contact_us, R.id.privacy_policy};
        Class<?>[] screens = {Map_activity.class, New_Issue.class, Search_list.class, CitiesActivity.class,
                MyIssues.class, Subscribe.class, Invite_friends.class, Contact_us.class, Terms_and_conditions.class};
        for (int i = 0; i < items.length; i++) {
            menu(home).performIdentifierAction(items[i], 0);
            started(home, screens[i]);
        }
        // The floating button also opens search.
        home.findViewById(R.id.fab).performClick();
        started(home, Search_list.class);

        // Title and body strings for the three static screens, read two at a time through k in the
        // order of the list below.
        int[] texts = {R.string.subscribe_title, R.string.subscribe_text, R.string.contact_us_title,
                R.string.contact_us_text, R.string.terms_title, R.string.terms_text};
        int k = 0;
        for (Class<? extends Activity> s : List.of(Subscribe.class, Contact_us.class, Terms_and_conditions.class)) {
            Activity a = Robolectric.buildActivity(s).setup().get();
            assertEquals(a.getString(texts[k++]), text(a.getWindow().getDecorView(), R.id.text));
            assertEquals(a.getString(texts[k++]), text(a.getWindow().getDecorView(), R.id.body));
        }

        Invite_friends invite = Robolectric.buildActivity(Invite_friends.class).setup().get();
        // On create, Invite_friends starts a chooser wrapping a plain-text send of invite_message.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(invite.getString(R.string.invite_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Opens login, taps a provider button, follows into that provider's screen and answers
     * whatever it started with the given result code and data.
     */
    private static <T extends Activity> T signIn(int button, Class<T> screen, int result, Intent data) {
        Custom_login login = Robolectric.buildActivity(Custom_login.class).setup().get();
        login.findViewById(button).performClick();
        T a = follow(login, screen);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), result, data);
        return a;
    }

    /** Opens Home with the preferences that sign-in and CitiesActivity leave. */
    private static Home home(String type, String id, String name) {
        return start(type, id, name).get();
    }

    /**
     * Writes a signed-in session at the Pune coordinates the seeded complaints use, then builds
     * Home; it returns the controller so callers can pause and resume it.
     */
    private static ActivityController<Home> start(String type, String id, String name) {
        prefs().edit().putBoolean("isloggedin", true).putString("login_type", type).putString("id", id)
                .putString("name", name).putString("lat", "18.5204").putString("longi", "73.8567").commit();
        return Robolectric.buildActivity(Home.class).setup();
    }

    private static void assertSignedIn(String type, String id, String name) {
        // isloggedin is expected true for any non-empty type, so passing empty strings checks the
        // logged-out state.
        assertEquals(!type.isEmpty(), prefs().getBoolean("isloggedin", false));
        assertEquals(type, prefs().getString("login_type", ""));
        assertEquals(id, prefs().getString("id", ""));
        assertEquals(name, prefs().getString("name", ""));
    }

    private static void assertLoggedOut(Home home) {
        assertSignedIn("", "", "");
        started(home, Custom_login.class);
    }

    private static void started(Activity from, Class<?> screen) {
        // Consumes the next started intent, so successive calls check the started screens in
        // order.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static Menu menu(Home home) {
        return ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown; otherwise the message as a String.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray page(String user, String n) throws Exception {
        // Fetches one page of the nearby list for the user at Home's coordinates; n is the
        // iteration number, starting at "0".
        return post("newissue/list", "soc_user_id", user, "soc_issue_lat", "18.5204", "soc_issue_lang", "73.8567",
                "soc_iteration_no", n).getJSONArray("data");
    }

    private static JSONObject post(String op, String... kv) {
        return ServerRequests.postText(API + op, pairs(kv));
    }
}
