/*
 * Checks ServerRequests and JSONParser against the replacement server that setUp starts before
 * each test. Asynchronous posts report to recorder, whose messages collect in got; whats() clears
 * got, runs the looper until a message with what 1000 arrives and renders the sequence, and
 * reply() takes that message's object. Synchronous calls are checked on the JSON they return.
 */
package com.renneria.blurover.renneria.network;

import static com.renneria.blurover.renneria.TestSupport.pairs;
import static com.renneria.blurover.renneria.TestSupport.text;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renneria.blurover.renneria.CitiesActivity;
import com.renneria.blurover.renneria.Home;
import com.renneria.blurover.renneria.TestSupport;

import java.io.InputStream;
import java.io.InvalidObjectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 19: the network layer against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    static final String API = "http://civicreports.example/mobileapis/";
    static final String SAPI = "https://complaints.example/mobileapis/";
    static final String DEAD = "http://127.0.0.1:9/mobileapis/";
    /**
     * The status_response text expected whenever a server cannot be reached, in replies and in the
     * toast of CitiesActivity.
     */
    static final String OFFLINE = "Please check your Internet Connection.";
    final List<Message> got = new ArrayList<>();
    /**
     * Message.obtain(m) copies each message, since the looper recycles the original after
     * dispatch; ArrayList.add returns true, so the Handler treats the message as handled.
     */
    final Handler recorder = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
    /**
     * Filled in setUp with the values 0 to 255, so an upload that alters any byte value fails the
     * round-trip check.
     */
    final byte[] photo = new byte[256];

    @Before
    public void setUp() {
        TestSupport.startHost();
        for (int i = 0; i < 256; i++) {
            photo[i] = (byte) i;
        }
    }

    @Test
    public void handlerContract() throws Exception {
        // With the last argument true, 1001 and 1002 precede the 1000 whose arg1 echoes the
        // request code; with false only the 1000 arrives.
        ServerRequests.post(API + "Citylist/getAll", pairs(), recorder, 114, true);
        assertEquals("1001,1002,1000/114", whats());
        assertTrue(reply().getJSONArray("data").getJSONObject(0).has("city_name"));
        ServerRequests.post(API + "Citylist/getAll", pairs(), recorder, 7, false);
        assertEquals("1000/7", whats());
        ServerRequests.postImageAndData(SAPI + "newissue/new", photo, pairs(), recorder, 103, true);
        assertEquals("1001,1002,1000/103", whats());
        assertEquals(OFFLINE, reply().getString("status_response"));
        ServerRequests.postImageAndData(SAPI + "newissue/new", photo, pairs(), recorder, 9, false);
        assertEquals("1000/9", whats());
    }

    @Test
    public void formPostAndRawPost() throws Exception {
        // nanoTime makes the id new on each run, so the user's issue list starts empty, which the
        // single-issue check below needs.
        String id = "net" + System.nanoTime();
        String user = login(API, id);
        assertEquals(user, login(SAPI, id));
        assertTrue(ServerRequests.postText(API + "Citylist/getAll").startsWith("{\"response\""));
        // The one-argument postText returns the body as a String, not parsed JSON, and gives "1"
        // when the server cannot be reached.
        assertEquals("1", ServerRequests.postText(DEAD));
    }

    @Test
    public void multipartByPositionIssueIdOnlyInEditMode() throws Exception {
        String user = login(API, "net" + System.nanoTime());
        // Home.iscreatingNewIssue is static; while it is true the update below must fail with
        // status 0, and once false the same request must succeed and change the title.
        Home.iscreatingNewIssue = true;
        ServerRequests.postImageAndData(SAPI + "newissue/new", photo, entries(user, "Pothole"), recorder, 103, true);
        assertEquals("1001,1002,1000/103", whats());
        String issue = reply().getString("soc_issue_id");
        JSONObject stored = myIssues(user).getJSONObject(0);
        // Entries the stored issue lacks are skipped; each present one, the non-ASCII locality
        // included, must match what was sent.
        for (NameValuePair p : entries(user, "Pothole")) {
            if (stored.has(p.getName())) {
                assertEquals(p.getName(), p.getValue(), stored.getString(p.getName()));
            }
        }
        // The image is fetched from its stored URL and must equal photo byte for byte.
        try (InputStream in = new URL(stored.getString("soc_issue_img_src")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        String update = SAPI + "newissue/updateissue";
        List<NameValuePair> edit = entries(user, "Fixed?");
        edit.add(new BasicNameValuePair("soc_issue_id", issue));
        assertEquals("0", ServerRequests.postImageAndText(update, photo, edit).getString("status"));
        Home.iscreatingNewIssue = false;
        assertEquals(1, ServerRequests.postImageAndText(update, photo, edit).getInt("status"));
        JSONArray mine = myIssues(user);
        assertEquals(1, mine.length());
        assertEquals("Fixed?", mine.getJSONObject(0).getString("soc_issue_title"));
        assertEquals(OFFLINE, ServerRequests.postImageAndText(update, photo, entries(user, "x"))
                .getString("status_response"));
    }

    @Test
    public void unreachableServerGivesFallbackReply() throws Exception {
        // A closed loopback port and an unresolvable .invalid host must both give status 0 with
        // the offline text.
        for (String url : new String[] {DEAD, "http://nowhere.invalid/"}) {
            JSONObject reply = ServerRequests.postText(url, pairs());
            assertEquals(0, JSONParser.parseObjectForInteger(reply, "status"));
            assertEquals(OFFLINE, JSONParser.parseObjectForString(reply, "status_response"));
        }

        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        // The private mHandler of CitiesActivity is taken by reflection so its own reply handling
        // runs; the failed request must end in a toast with the offline text.
        ServerRequests.post(DEAD, pairs(), ReflectionHelpers.getField(cities, "mHandler"), 114, true);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parser() throws Exception {
        JSONObject o = new JSONObject("{\"status\":\"1\"}");
        assertEquals(1, JSONParser.parseObjectForInteger(o, "status"));
        assertThrows(NoSuchFieldException.class, () -> JSONParser.parseObjectForInteger(o, "x"));
        assertThrows(NoSuchFieldException.class, () -> JSONParser.parseObjectForString(o, "x"));
        assertThrows(NoSuchFieldException.class, () -> JSONParser.parseObjectForBoolean(o, "x"));
        // The String overloads reject both "{}" and null with InvalidObjectException, whereas a
        // JSONObject lacking the key gives NoSuchFieldException.
        assertThrows(InvalidObjectException.class, () -> JSONParser.parseObjectForInteger("{}", "status"));
        assertThrows(InvalidObjectException.class, () -> JSONParser.parseObjectForString(null, "status"));
        assertThrows(InvalidObjectException.class, () -> JSONParser.parseObjectForBoolean("{}", "ok"));
    }

    /** New_Issue's 11 entries in order, named as the server's fields. */
    private static List<NameValuePair> entries(String user, String title) {
        return pairs("soc_user_id", user, "soc_issue_title", title, "soc_issue_description", "Deep hole",
                "soc_issue_lat", "12.5", "soc_issue_lang", "77.25", "soc_issue_img", "aGk=", "soc_issue_report_to",
                "Mayor", "soc_issue_locality", "Café St", "soc_issue_email", "a@b.example", "soc_issue_mobile",
                "5550100", "soc_issue_city", "Springfield");
    }

    private static String login(String api, String id) throws Exception {
        return ServerRequests.postText(api + "login/mobileLogin", pairs("login_type", "F", "user_id", id))
                .getString("soc_user_id");
    }

    private static JSONArray myIssues(String user) throws Exception {
        return ServerRequests.postText(API + "newissue/myissueslist", pairs("soc_user_id", user)).getJSONArray("data");
    }

    /** The what codes received up to SERVICE_RESPONSE, then its arg1. */
    private String whats() throws Exception {
        got.clear();
        TestSupport.waitUntil(() -> !got.isEmpty() && got.get(got.size() - 1).what == 1000);
        // Example: messages 1001, 1002, then 1000 with arg1 114 give "1001,1002,1000/114".
        return String.join(",", got.stream().map(m -> m.what + (m.what == 1000 ? "/" + m.arg1 : "")).toList());
    }

    private JSONObject reply() {
        // After whats() the last message is the 1000 one, so its obj is the reply; the cast
        // expects a JSONObject.
        return (JSONObject) got.get(got.size() - 1).obj;
    }
}
