/*
 * End-to-end checks of the friend flows through MapsActivity and the two receivers. A local HTTP
 * server stands in for the push service, and broadcasts stand in for incoming SMS and push
 * messages. Each outgoing push lands as a JSON string in posts, which post() reads back. Incoming
 * SMS are built as real PDUs, so the platform's own parser decodes them. Persistence is checked
 * through restart(), which reloads Common from userInfoPrefs, so the assertions after it see only
 * what was saved.
 */
package com.wellevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;
import com.wellevia.Activities.MapsActivity;
import com.wellevia.Classes.Common;
import com.wellevia.Classes.Friend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Invitations by SMS, followers, my location by push, friends' locations, following, StopLocation. */
public class FriendsTest extends AppTest {
    /**
     * Filled on the server's handler thread and drained by post(), so a blocking queue carries the
     * bodies between the threads.
     */
    final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
    HttpServer pushService;

    /** The push service's send address, as the push_url setting names it, on loopback. */
    @Before
    public void startPushService() throws Exception {
        URI url = URI.create(app.getString(R.string.push_url));
        // Binds the host and port named in push_url, so that setting must carry an explicit port;
        // a backlog of 0 takes the system default.
        pushService = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        pushService.createContext(url.getPath(), exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 200 with length -1, meaning no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        pushService.start();
    }

    @After
    public void stopPushService() {
        pushService.stop(0);
    }

    JSONObject post() throws Exception {
        // Waits up to five seconds because sendMessage posts from its own thread; if nothing
        // arrives, poll returns null and the test fails.
        return new JSONObject(posts.poll(5, TimeUnit.SECONDS));
    }

    /** The phone's contacts: Bob, id 7, with one number. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The phone lookup is told apart from the contact lookup by its path.
            boolean phones = uri.getPath().contains("phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{Phone.NUMBER} : new String[]{Contacts.DISPLAY_NAME, Contacts._ID, Contacts.HAS_PHONE_NUMBER});
            // Bob comes back for any contact query; his number comes back only when the first
            // selection argument is his id "7".
            if (!phones) cursor.addRow(new Object[]{"Bob", "7", "1"});
            else if (args[0].equals("7")) cursor.addRow(new Object[]{"+15550123"});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addFriendAsksForContactsThenTextsThePickedContactTheFamilyCode() {
        MapsActivity maps = startMaps();
        menu(maps, R.id.nav_add_friend);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(maps).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission answer is delivered by hand, with 0 meaning granted.
        maps.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        Intent picker = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // Registered under the contacts authority just before the pick result arrives, so the
        // lookup of id 7 reaches this provider.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // Set so that the texted code carries a known push id.
        Common.FCM_ID = "push-Alice";
        shadowOf(maps).receiveResult(picker, MapsActivity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
        var sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550123", sms.getDestinationAddress());
        // The code holds name^fcm^phone under key 5, the same form SmsReceiver splits.
        assertEquals("family-code=" + Common.encrypt("Alice^push-Alice^+15550100", 5), sms.getText());
    }

    /** An SMS as the phone delivers it: UCS-2 SMS-DELIVER pdus of 60 characters each. */
    void receiveSms(String from, String text) {
        // One PDU per 60 characters, rounded up: 130 characters make three.
        Object[] pdus = new Object[(text.length() + 59) / 60];
        // The address length written below is the digit count, 8 for "+15550123". An odd count is
        // padded with F to make it even; eight digits need no padding.
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        for (int i = 0; i < pdus.length; i++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.writeBytes(new byte[]{0, 4, (byte) (from.length() - 1), (byte) 0x91});
            for (int d = 0; d < digits.length(); d += 2)
                pdu.write(Integer.parseInt("" + digits.charAt(d + 1) + digits.charAt(d), 16));
            // Sixty UTF-16 characters are 120 bytes, which fits the single length byte.
            byte[] body = text.substring(i * 60, Math.min(text.length(), i * 60 + 60)).getBytes(StandardCharsets.UTF_16BE);
            pdu.writeBytes(new byte[]{0, 8, 0x62, 0x21, 0x61, 0, 0, 0, 0, (byte) body.length});
            pdu.writeBytes(body);
            pdus[i] = pdu.toByteArray();
        }
        // Sent with pdus and format extras, the form that getMessagesFromIntent reads.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp"));
        idle(0);
    }

    void invite(String name, String phone) {
        // Builds the same kind of code MapsActivity texts, with the push id "push-" plus the name.
        receiveSms(phone, "family-code=" + Common.encrypt(name + "^push-" + name + "^" + phone, 5));
    }

    @Test
    public void familyCodeSmsMakesTheInviterAFollowerOncePerPhoneAndOtherSmsChangeNothing() {
        invite("Bob", "+15550123");
        // A non-ASCII name checks that the UTF-8 round trip keeps it intact.
        invite("Zoë Ü", "+15550124");
        // Same phone as Bob, so it replaces him and moves to the end.
        invite("Bobby", "+15550123");
        // Contains the prefix but does not start with it, so it is ignored.
        receiveSms("+15550125", "See you at 5, family-code=tomorrow");
        restart();
        // Zoë comes first because Bobby's replacement went to the end.
        Friend zoe = Common.followersList.get(0);
        assertEquals("Zoë Ü +15550124 push-Zoë Ü", zoe.name + " " + zoe.phone + " " + zoe.getFcm());
        assertEquals("Bobby", Common.followersList.get(1).name);
        assertEquals(2, Common.followersList.size());
    }

    @Test
    public void followersDialogListsThemOrSaysThereAreNoneAndASwipeRemovesOne() {
        MapsActivity maps = startMaps();
        menu(maps, R.id.nav_see_friends);
        // With no followers, the dialog shows its empty-list text.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_friends_found).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        invite("Bob", "+15550123");
        invite("Carol", "+15550124");
        menu(maps, R.id.nav_see_friends);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_friends_found).getVisibility());
        assertEquals("Followers Bob +15550123", text(dialog, R.id.tv_fd_header) + " " + text(dialog, R.id.tv_li_name) + " " + text(dialog, R.id.tv_li_phone));
        // Swiping Bob's row out removes him from the dialog's list and from the saved list.
        swipeLeft(dialog.findViewById(R.id.rv_friends), 0);
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_friends)).getAdapter().getItemCount());
        restart();
        assertEquals("Carol", Common.followersList.get(0).name);
        assertEquals(1, Common.followersList.size());
    }

    void receivePush(String... data) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments come in key, value pairs, each put as a string extra.
        for (int i = 0; i < data.length; i += 2) push.putExtra(data[i], data[i + 1]);
        app.sendBroadcast(push);
        idle(0);
    }

    void carolAt(String lat, String lng) {
        receivePush("phone", "+15550124", "name", "Carol", "fcm", "push-Carol", "lat", lat, "lng", lng, "GPSStatus", "GPS On");
    }

    @Test
    public void myLocationGoesByPushToEveryFollower() throws Exception {
        // Invited before startMaps, so its restart loads both followers.
        invite("Bob", "+15550123");
        invite("Carol", "+15550124");
        startMaps();
        fix(52.5, 13.4);
        Set<String> to = new TreeSet<>();
        // The two posts come from separate threads in either order, so the recipients are compared
        // as a set.
        for (JSONObject post : new JSONObject[]{post(), post()}) {
            to.add(post.getString("to"));
            JSONObject data = post.getJSONObject("data");
            assertEquals("Alice +15550100 52.5 13.4 GPS On", data.getString("name") + " " + data.getString("phone") + " "
                    + data.getDouble("lat") + " " + data.getDouble("lng") + " " + data.getString("GPSStatus"));
        }
        assertEquals(Set.of("push-Bob", "push-Carol"), to);
    }

    @Test
    public void aFriendsLocationsMoveTheirOneMarkerAndAreSaved() {
        GoogleMap map = map(startMaps());
        carolAt("1.5", "2.5");
        // A second push from the same phone moves Carol rather than adding a marker.
        carolAt("3.5", "4.5");
        assertEquals(1, map.getMarkers().size());
        Marker carol = map.getMarkers().get(0);
        assertEquals("Carol 3.5 4.5", carol.getTitle() + " " + carol.getPosition().latitude + " " + carol.getPosition().longitude);
        restart();
        // The saved entry holds her last position.
        assertEquals(4.5, Common.friendsLocations.get(0).lng, 1e-9);
        assertEquals(1, Common.friendsLocations.size());
    }

    @Test
    public void swipingAFriendOutOfFollowingTellsThemToStopAndRemovesTheMarker() throws Exception {
        MapsActivity maps = startMaps();
        GoogleMap map = map(maps);
        // Carol's push supplies her push id, push-Carol, which is where the stop request then
        // goes.
        carolAt("1.5", "2.5");
        menu(maps, R.id.nav_following);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Following Carol", text(dialog, R.id.tv_fd_header) + " " + text(dialog, R.id.tv_li_name));
        swipeLeft(dialog.findViewById(R.id.rv_friends), 0);
        JSONObject post = post();
        // The stop message names me by phone and name and carries no position.
        assertEquals("push-Carol {\"phone\":\"+15550100\",\"name\":\"Alice\",\"StopLocation\":true}", post.getString("to") + " " + post.get("data"));
        assertTrue(map.getMarkers().isEmpty());
        restart();
        assertTrue(Common.friendsLocations.isEmpty());
    }

    @Test
    public void stopLocationDropsTheSenderFromMyFollowers() {
        invite("Bob", "+15550123");
        invite("Carol", "+15550124");
        // Only the phone is used to find whom to drop.
        receivePush("phone", "+15550123", "name", "Bob", "StopLocation", "true");
        restart();
        assertEquals("Carol", Common.followersList.get(0).name);
        assertEquals(1, Common.followersList.size());
    }
}
