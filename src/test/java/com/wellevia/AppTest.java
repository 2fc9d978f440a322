/*
 * Time passes in these tests only through idle, which runs the main looper's queued work for the
 * given span. Several helpers therefore end with idle(0), so that posted work has run before the
 * test reads any result. launch and startMaps return a MapsActivity; the other helpers act on that
 * screen or on the app.
 */
package com.wellevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.navigation.NavigationView;
import com.wellevia.Activities.MapsActivity;
import com.wellevia.Activities.SplashActivity;
import com.wellevia.Classes.Common;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

/** The phone's part (launcher, clock, location, touch) and a restart of the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startMaps so that a test can drive the screen's later lifecycle.
     */
    ActivityController<MapsActivity> screen;

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A frame of the screen, a second on. */
    static Bitmap draw(Activity activity) {
        // Lets one second of posted work, such as animations, run first.
        idle(1);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Runs anything that the drawing posted.
        idle(0);
        return bitmap;
    }

    /** A new process of the app: Common is loaded again from what was saved. */
    void restart() {
        // The in-memory state is emptied first, so whatever onCreate loads back came from
        // userInfoPrefs, as in a fresh process.
        Common.userName = "";
        Common.followersList.clear();
        Common.friendsLocations.clear();
        app.onCreate();
    }

    /** What a launcher does: starts the splash, grants all it asks, starts the screen it hands over. */
    MapsActivity launch(String ownNumber) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(ownNumber);
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A zero-filled result array means every permission was granted, since PERMISSION_GRANTED
        // is 0; the request code and names are echoed from what the splash asked for.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Lets three seconds of posted main-looper work run before the next started activity is
        // read.
        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the splash's own intent, so the screen sees any extras the splash put in it.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        idle(0);
        return maps;
    }

    /** The map screen of Alice, +15550100, with the location permission. */
    MapsActivity startMaps() {
        // Written before restart so that onCreate reads Alice and her number as saved values.
        Common.userInfoPrefs.edit().putString("mUserName", "Alice").putString("mPhoneNumber", "+15550100").apply();
        restart();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = (screen = Robolectric.buildActivity(MapsActivity.class).setup()).get();
        idle(0);
        return maps;
    }

    static void menu(Activity maps, int item) {
        ((NavigationView) maps.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(0);
    }

    static GoogleMap map(MapsActivity maps) {
        // The callback assigns through a one-element array, since a lambda cannot assign a local.
        // idle(0) delivers it, and null comes back if it never arrived.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) maps.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map[0];
    }

    /** A GPS fix as the phone gives it, ten seconds after the one before. */
    void fix(double lat, double lng) {
        // The ten seconds match the 10000 ms interval of Common.fusedLocationRequest.
        idle(10);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current clock so that the fix is newer than the one before.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    /** A finger dragging a row of the list all the way to the left. */
    static void swipeLeft(RecyclerView list, int position) {
        // getChildAt counts attached rows, so position equals the adapter position only while the
        // list is scrolled to its top.
        View row = list.getChildAt(position);
        // Starts 5 pixels inside the right edge at mid-height. With a 1080-pixel row x is 1075,
        // and each of the ten moves goes 107.5 pixels left, the last one reaching 0.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Two seconds let the swipe-out animation end and onSwiped run.
        idle(2);
    }
}
