/*
 * Robolectric tests that create complaints through ServerRequests against the test host, then
 * drive the details, search, map and my-complaints screens and check what they show. Each test
 * instance gets a unique tag, which it uses in the user id, the name and the titles. post logs the
 * tag's user in once and uploads a complaint. home then writes a finished sign-in into preferences
 * and waits until Home holds a server user id and a list. Screens are opened by taps, drawer items
 * or direct builds, and results are awaited with TestSupport.waitUntil.
 */
package com.renneria.blurover.renneria;

import static com.renneria.blurover.renneria.TestSupport.pairs;
import static com.renneria.blurover.renneria.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-10: complaint details, search, map and my complaints, reached from a signed-in Home. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * nanoTime differs between test instances, so each test's user and titles are new to the
     * server.
     */
    private final String tag = "b" + System.nanoTime();
    private final String name = "Ann " + tag;
    // A place of this test's own, so that its complaints come first in every nearest-first list.
    private final double lat = -60 + new Random().nextDouble() * 20;
    private final double lon = -170 + new Random().nextDouble() * 300;
    /**
     * Set by the first post call and reused afterwards, so all complaints of one test belong to
     * one user.
     */
    private String userId;

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    @Test
    public void detailsShowTheComplaintCountItAndTakeSupportDislikeAndComments() throws Exception {
        post("Pothole " + tag, "Deep hole", "MG Road", lat, lon);
        Home home = home();
        ListView rows = (ListView) home.findViewById(R.id.listview2);
        // Row 0 is taken to be this test's complaint, on the assumption that it lies nearest.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Issues_Details d = TestSupport.follow(home, Issues_Details.class);
        View v = d.getWindow().getDecorView();
        assertEquals("Pothole " + tag, text(v, R.id.title));
        assertEquals("Deep hole", text(v, R.id.description));
        assertEquals("Location:  MG Road", text(v, R.id.locality));
        assertEquals("Reported to:  Ward office", text(v, R.id.report_to));
        assertEquals("By  " + name, text(v, R.id.username));
        ImageView image = (ImageView) v.findViewById(R.id.image);
        // Each check advances the main looper by 300 ms so that the image and the view-count reply
        // get delivered. One view is expected because opening the screen counts it once.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return image.getDrawable() != null && text(v, R.id.noofviews).equals("1 views");
        });
        // Each click posts one vote, so each counter of the new complaint goes from 0 to 1.
        click(v, "Support");
        TestSupport.waitUntil(() -> text(v, R.id.noofsupporters).equals("1 Supporters"));
        click(v, "Dislike");
        TestSupport.waitUntil(() -> text(v, R.id.noofdislikes).equals("1 Dislikes"));

        EditText comment = (EditText) v.findViewById(R.id.comment_text);
        // Spaces trim to empty, so this click must only show the toast and send nothing.
        comment.setText("   ");
        click(v, "Post");
        assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());
        comment.setText("Fix it soon");
        click(v, "Post");
        ListView comments = (ListView) v.findViewById(R.id.comments_listview);
        // Waits for the reload that follows a successful comment post, which should hold exactly
        // this one comment.
        TestSupport.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals(name, text(row, R.id.username));
        assertEquals("Fix it soon", text(row, R.id.postedcomments));
        assertEquals("", comment.getText().toString());
        // Shows that the server did not reject the comment for lacking its field.
        assertFalse(ShadowToast.showedToast("Missing field soc_comment"));
    }

    @Test
    public void searchFindsTitleDescriptionOrLocalityAndOpensTheDetails() throws Exception {
        // Only A, B and C carry the word, in the title, description and locality respectively; D
        // does not match.
        String word = "Zq" + tag;
        post("A " + word, "d", "l", lat, lon);
        post("B" + tag, "a " + word + " here", "l", lat, lon);
        post("C" + tag, "d", "near " + word, lat, lon);
        post("D" + tag, "d", "l", lat, lon);
        Home home = home();
        home.findViewById(R.id.fab).performClick();
        Search_list s = TestSupport.follow(home, Search_list.class);
        ((EditText) s.findViewById(R.id.search_text)).setText(word);
        click(s.getWindow().getDecorView(), "Search");
        ListView list = (ListView) s.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof CustomListAdapter);
        // Three hits are expected, newest first: C, B, then A; getItem returns the title string.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("C" + tag, text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals("B" + tag, list.getAdapter().getItem(1));
        assertEquals("A " + word, list.getAdapter().getItem(2));

        // Cleared first, so the assertion after the tap proves the tap itself set it.
        Home.isComingFromSearch = false;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(Home.isComingFromSearch);
        assertEquals("B" + tag, Home.clickedIssue.getTitle());
        Issues_Details d = TestSupport.follow(s, Issues_Details.class);
        assertEquals("B" + tag, text(d.getWindow().getDecorView(), R.id.title));
        // The search screen must also open from Home's drawer.
        assertNotNull(drawer(home, R.id.search, Search_list.class));
    }

    @Test
    public void mapPinsHomeComplaintsThenThoseNearATappedPoint() throws Exception {
        post("Here " + tag, "d", "l", lat, lon);
        // Ten degrees off on both axes, so it is expected first only when looking near the tapped
        // point.
        post("There " + tag, "d", "l", lat + 10, lon + 10);
        Home home = home();
        // Home's list is nearest first, so the complaint at the signed-in spot leads it.
        assertEquals("Here " + tag, Home.issuesArr.get(0).getTitle());
        Map_activity map = drawer(home, R.id.map, Map_activity.class);
        // Lets the map finish loading so that map.map is set before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map.map);
        // Before any tap the map shows Home's complaints and its own list is empty.
        assertTrue(map.fromHomeIssues);
        assertTrue(Map_activity.newissuesArr.isEmpty());
        // A tap at the second spot should make the map leave Home's list and show the complaints
        // near that point.
        map.onMapClick(new LatLng(lat + 10, lon + 10));
        TestSupport.waitUntil(() -> !map.fromHomeIssues);
        assertEquals("There " + tag, Map_activity.newissuesArr.get(0).getTitle());
        // The latitude must come back from the server within 1e-9 of what was sent.
        assertEquals(lat + 10, Map_activity.newissuesArr.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void myIssuesListsOwnComplaintsAndATapOpensTheEditForm() throws Exception {
        post("Old " + tag, "d", "l", lat, lon);
        post("New " + tag, "d", "l", lat, lon);
        Home home = home();
        MyIssues my = drawer(home, R.id.myissues, MyIssues.class);
        ListView list = (ListView) my.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // The screen reports the count in a toast; two complaints were posted.
        assertEquals("Total No. of complaints raised by you:  2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // The newer complaint comes first.
        assertEquals("New " + tag, text(list.getAdapter().getView(0, null, list), R.id.title));
        // Set first, so the later assertFalse proves the tap cleared it before the edit form
        // opens.
        Home.iscreatingNewIssue = true;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Old " + tag, MyIssues.clickedIssue.getTitle());
        assertFalse(Home.iscreatingNewIssue);
        assertEquals(New_Issue.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyWordsNoResultsNoComplaintsAndRefusals() throws Exception {
        Home home = home();
        Search_list s = drawer(home, R.id.search, Search_list.class);
        // The search box is still empty here, so only the toast is expected.
        click(s.getWindow().getDecorView(), "Search");
        assertEquals("Enter a word to search", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.search_text)).setText("Nothing" + tag);
        click(s.getWindow().getDecorView(), "Search");
        // A search with no matches must still reply with status 1, because only then does
        // saveIssues show this toast.
        TestSupport.waitUntil(() -> "No complaints found".equals(ShadowToast.getTextOfLatestToast()));

        MyIssues my = drawer(home, R.id.myissues, MyIssues.class);
        // ProgressDialog is a kind of AlertDialog, so the wait skips past the loading dialog to
        // the one shown after the reply.
        TestSupport.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have not posted any complaint so far. Do you want to post a complaint?",
                shadowOf(dialog).getMessage());
        // Cleared first, so the assertion proves the positive button set it.
        Home.iscreatingNewIssue = false;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Home.iscreatingNewIssue);
        assertEquals(New_Issue.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

        // Swaps in a user id the server does not know, so the next requests are refused.
        TestSupport.prefs().edit().putString("actual_user_id", "gone" + tag).commit();
        Search_list refused = Robolectric.buildActivity(Search_list.class).setup().get();
        ((EditText) refused.findViewById(R.id.search_text)).setText("a");
        click(refused.getWindow().getDecorView(), "Search");
        // The refusal text is the reply's status_response, which the screen's handler shows.
        TestSupport.waitUntil(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        // Clears earlier toasts so the check below sees only the toast from MyIssues.
        ShadowToast.reset();
        MyIssues mine = Robolectric.buildActivity(MyIssues.class).setup().get();
        // MyIssues is expected to close itself after the refusal.
        TestSupport.waitUntil(mine::isFinishing);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
    }

    /** Signs the user in as G_Login would leave it and starts Home, waiting for its login and list. */
    private Home home() {
        // The stored name and coordinates match the user and spot that post uses; lat and longi
        // are stored as strings.
        TestSupport.prefs().edit().putBoolean("isloggedin", true).putString("login_type", "google")
                .putString("id", tag).putString("name", name).putString("cityName", "Testville")
                .putString("lat", "" + lat).putString("longi", "" + lon).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listview2);
        // Both must hold: Home's login has stored a user id and its list has been filled.
        TestSupport.waitUntil(() -> !TestSupport.prefs().getString("actual_user_id", "").isEmpty()
                && list.getAdapter() != null);
        return home;
    }

    /** Posts a complaint of this test's user as New_Issue does, logging the user in first as Home would. */
    private void post(String title, String desc, String locality, double la, double lo) throws Exception {
        if (userId == null) {
            // Logs in only once per test instance; later calls reuse userId.
            List<NameValuePair> login = pairs("login_type", "G", "user_id", tag, "user_name", name, "soc_device_token", "");
            userId = ServerRequests.postText("http://civicreports.example/mobileapis/login/mobileLogin", login)
                    .getString("soc_user_id");
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 all-black JPEG serves as the upload image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Home.iscreatingNewIssue = true;
        JSONObject r = ServerRequests.postImageAndText("https://complaints.example/mobileapis/newissue/new",
                jpeg.toByteArray(), pairs("soc_user_id", userId, "soc_issue_title", title,
                        "soc_issue_description", desc, "soc_issue_lat", "" + la, "soc_issue_lang", "" + lo,
                        "soc_issue_img", "", "soc_issue_report_to", "Ward office", "soc_issue_locality", locality,
                        "soc_issue_email", "ann@example.com", "soc_issue_mobile", "9876543210",
                        "soc_issue_city", "Testville"));
        // The reply text serves as the failure message, so a refused post shows why it failed.
        assertEquals(r.toString(), 1, r.getInt("status"));
    }

    /** Opens a screen from Home's drawer, as a tap on its menu item does. */
    private static <T extends Activity> T drawer(Home home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return TestSupport.follow(home, screen);
    }

    private static void click(View root, String label) {
        // Clicks the first view whose text matches, so a label that appears twice on a screen
        // resolves to the earlier one.
        View found = find(root, label);
        assertNotNull("no view " + label, found);
        found.performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares the displayed CharSequence, so styled text matches too; buttons
        // qualify because Button extends TextView.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth-first over the children in order, stops at the first match and returns
        // null when none is found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
