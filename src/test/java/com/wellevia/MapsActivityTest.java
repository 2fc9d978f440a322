package com.wellevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.navigation.NavigationView;
import com.wellevia.Activities.MapsActivity;
import com.wellevia.Activities.SplashActivity;
import com.wellevia.Classes.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs 1, 2, 3, 11 and 12: start, map, profile, share, drawer and exit. */
public class MapsActivityTest extends AppTest {

    @Test
    public void startRegistersReadsMyNumberAndOpensTheMapWithTheSavedName() throws Exception {
        Common.userInfoPrefs.edit().putString("mUserName", "Alice").apply();
        restart();
        NavigationView nav = launch("+15550100").findViewById(R.id.nav_view);
        assertEquals("Alice", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("+15550100", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userPhone)).getText().toString());
        for (int i = 0; i < 50 && Common.userInfoPrefs.getString("FCM_ID", "").isEmpty(); i++) Thread.sleep(100);
        assertEquals(Common.FCM_ID, Common.getRegistrationId(app));
        assertTrue(Common.FCM_ID.startsWith(app.getString(R.string.google_app_id)));
    }

    @Test
    public void mapFollowsMyLocationAndCentresOnTheFirstFixAndOnTheButton() {
        MapsActivity maps = startMaps();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) maps.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix(52.5, 13.4));
        idle();
        assertEquals(52.5, Common.MyLocation.getLatitude(), 1e-9);
        assertEquals(52.5, map[0].getCameraTarget().latitude, 1e-9);

        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        locations.simulateLocation(fix(48.1, 11.6));
        idle();
        assertEquals(52.5, map[0].getCameraTarget().latitude, 1e-9);
        map[0].clickMyLocationButton();
        assertEquals(48.1, map[0].getCameraTarget().latitude, 1e-9);
        assertEquals(11.6, map[0].getCameraTarget().longitude, 1e-9);
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void locationOffAsksToTurnItOnAndOpensTheSettings() {
        MapsActivity maps = startMaps();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) maps.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        map[0].clickMyLocationButton();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }

    @Test
    public void profileShowsWhileMissingRejectsAShortNameAndIsKeptAfterARestart() {
        restart();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = Robolectric.setupActivity(MapsActivity.class);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        EditText name = profile.findViewById(R.id.et_username), phone = profile.findViewById(R.id.et_phone);
        name.setText("Bo");
        phone.setText("+15550199");
        profile.findViewById(R.id.btn_done).performClick();
        assertEquals("Invalid Name", name.getError().toString());
        assertTrue(profile.isShowing());

        name.setText("Bob");
        profile.findViewById(R.id.btn_done).performClick();
        assertFalse(profile.isShowing());
        NavigationView nav = maps.findViewById(R.id.nav_view);
        assertEquals("Bob", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userName)).getText().toString());

        restart();
        assertEquals("Bob", Common.userName);
        assertEquals("+15550199", Common.phoneNumber);
        nav.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        assertEquals("Bob", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void shareSendsAText() {
        MapsActivity maps = startMaps();
        ((NavigationView) maps.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    @Test
    public void menuOpensTheDrawerBackClosesItAndTwoBacksLeave() {
        MapsActivity maps = startMaps();
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        maps.showMenu(null);
        draw(maps);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        maps.onBackPressed();
        draw(maps);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(maps.isFinishing());

        maps.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(maps.isFinishing());
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
    }
}
