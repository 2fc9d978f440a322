/*
 * Process-wide state sits in static fields, next to the helpers that act on it. onCreate has to
 * run first: it sets appContext and userInfoPrefs, which the push, preference and telephony
 * helpers read. It then loads the name, phone number, push id and both friend lists from those
 * preferences. The lists are written back as JSON strings through saveFriends and read again by
 * loadFriends on the next start. Outgoing data leaves either by SMS, as the xor-and-Base64 code,
 * or as JSON posted to push_url, with each post on its own thread.
 */
package com.wellevia.Classes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.Marker;
import com.wellevia.Activities.MapsActivity;
import com.wellevia.Interfaces.CallbackResponseListener;
import com.wellevia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The app's shared state, loaded from userInfoPrefs when the app's process starts. */
public class Common extends Application {

    /**
     * Set in onCreate; every call here that reaches a system service or a string resource depends
     * on it.
     */
    public static Context appContext;
    /**
     * Read by checkLocationSettings, which acts only when this is a MapsActivity.
     */
    public static Activity currentActivity;
    public static boolean isAppOnFront;
    /**
     * PushReceiver calls this, when it is not null, after it has stored a friend's new location.
     */
    public static CallbackResponseListener currentCallbackListener;
    public static SharedPreferences userInfoPrefs;
    public static String userName = "", phoneNumber = "", FCM_ID = "";
    /**
     * followersList holds the people my location is sent to; friendsLocations holds the people
     * whose locations reach me by push.
     */
    public static List<Friend> followersList = new ArrayList<>(), friendsLocations = new ArrayList<>();
    public static HashMap<String, Marker> friendsMarkers = new HashMap<>();
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Asks for an update every ten seconds (10000 ms).
     */
    public static LocationRequest fusedLocationRequest = LocationRequest.create().setInterval(10000);
    public static Location MyLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Must be set before the reads below and before getRegistrationId, which reads the same
        // preferences.
        userInfoPrefs = getSharedPreferences("userInfoPrefs", MODE_PRIVATE);
        userName = userInfoPrefs.getString("mUserName", "");
        phoneNumber = userInfoPrefs.getString("mPhoneNumber", "");
        getRegistrationId(this);
        followersList = loadFriends("followers");
        friendsLocations = loadFriends("friendsLocations");
    }

    public static String getRegistrationId(Context context) {
        // Only reads the stored id; registerGCMInBackground is what writes it.
        FCM_ID = userInfoPrefs.getString("FCM_ID", "");
        return FCM_ID;
    }

    public static void registerGCMInBackground(final String senderId) {
        // Registration is a blocking network call, so it runs on a new thread; FCM_ID and the
        // stored copy change only once it returns.
        new Thread(() -> {
            FCM_ID = GoogleCloudMessaging.getInstance(appContext).register(senderId);
            userInfoPrefs.edit().putString("FCM_ID", FCM_ID).apply();
        }).start();
    }

    @SuppressWarnings("MissingPermission")
    public static void getNameAndPhoneNumber() {
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String number = manager.getLine1Number();
        // A null or empty line number leaves the stored number as it was.
        if (number != null && !number.isEmpty()) {
            phoneNumber = number;
            userInfoPrefs.edit().putString("mPhoneNumber", number).apply();
        }
    }

    public static void checkLocationSettings() {
        if (currentActivity instanceof MapsActivity)
            ((MapsActivity) currentActivity).buildAlertMessageNoGps();
    }

    /** The family code: each UTF-8 byte xor-ed with key, then Base64, so it survives an SMS. */
    public static String encrypt(String text, int key) {
        // Example with key 5: "Hi" is 0x48 0x69, which xor turns into 0x4D 0x6C, and Base64
        // encodes that as "TWw=". NO_WRAP keeps the result on one line.
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decrypt(String code, int key) {
        return new String(xor(Base64.decode(code, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    /**
     * Works in place on the given array and returns that same array. Only the low eight bits of
     * key take effect, and applying it twice with the same key gives back the input, which is how
     * decrypt undoes encrypt.
     */
    private static byte[] xor(byte[] bytes, int key) {
        for (int i = 0; i < bytes.length; i++) bytes[i] ^= key;
        return bytes;
    }

    public static void sendSMS(String number, String text) {
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    /** Posts {"to": to, "data": message} to the push service, off the main thread. */
    public static void sendMessage(final JSONObject message, final String to) {
        // The address is read on the calling thread. The network work runs on a new thread for
        // each call, so several calls may reach the service in any order.
        final String url = appContext.getString(R.string.push_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("to", to).put("data", message).toString().getBytes(StandardCharsets.UTF_8));
                }
                // Waits for the service's reply, which completes the exchange. The code itself is
                // discarded, and a failure is only printed, with no retry.
                connection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Sends my location to every follower. */
    public static void sendMyLocation(Location location) {
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Checked once per call, so every follower gets the same status in one round.
        String gpsStatus = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "GPS On" : "GPS Off";
        // One post per follower, sent to that follower's push id, so an empty list sends nothing.
        // Our own fcm goes along so the receiver can store it.
        for (Friend follower : followersList) {
            try {
                sendMessage(new JSONObject().put("phone", phoneNumber).put("name", userName).put("fcm", FCM_ID)
                        .put("lat", location.getLatitude()).put("lng", location.getLongitude())
                        .put("GPSStatus", gpsStatus), follower.getFcm());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap createDrawableFromView(Context context, View view) {
        // An unbounded measure lets the view take the size it wants. A view that measures to zero
        // width or height makes createBitmap throw IllegalArgumentException.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void save_update_followers(List<Friend> list) {
        saveFriends("followers", list);
    }

    public static void saveFriendsLocations(List<Friend> list) {
        saveFriends("friendsLocations", list);
    }

    /**
     * One JSON object per friend. A null field is left out, because JSONObject.put with a null
     * value removes the key; that is why loadFriends checks has("lat").
     */
    private static void saveFriends(String key, List<Friend> list) {
        JSONArray array = new JSONArray();
        // The try covers the whole loop, so a JSONException ends it and only the friends before
        // the failing one are saved.
        try {
            for (Friend f : list)
                array.put(new JSONObject().put("name", f.name).put("phone", f.phone).put("fcm", f.fcm)
                        .put("lat", f.lat).put("lng", f.lng).put("GPSStatus", f.GPSStatus));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        userInfoPrefs.edit().putString(key, array.toString()).apply();
    }

    private static List<Friend> loadFriends(String key) {
        List<Friend> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; a malformed string stops the
            // parse and returns the friends read so far.
            JSONArray array = new JSONArray(userInfoPrefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString turns a missing name, phone or fcm into "", so a friend saved with a
                // null name comes back with "".
                Friend f = new Friend(o.optString("name"), o.optString("phone"), o.optString("fcm"));
                f.lat = o.has("lat") ? o.getDouble("lat") : null;
                f.lng = o.has("lng") ? o.getDouble("lng") : null;
                // The null default keeps a missing status null rather than "".
                f.GPSStatus = o.optString("GPSStatus", null);
                list.add(f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
