/*
 * Robolectric tests that drive SplashActivity and MapsActivity through helpers inherited from
 * AppTest and check only visible outcomes: header text, values saved in Common and its
 * preferences, the stub map's camera target, dialogs, started intents, drawer state and whether
 * the activity is finishing. State is shared through Common's static fields and userInfoPrefs, so
 * within each test the order of writes, restarts and reads matters.
 */
package com.wellevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.wellevia.Activities.MapsActivity;
import com.wellevia.Activities.SplashActivity;
import com.wellevia.Classes.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start, map, profile, share, drawer and exit. */
public class MapsActivityTest extends AppTest {

    @Test
    public void startRegistersReadsMyNumberAndOpensTheMapWithTheSavedName() throws Exception {
        // The name is saved before the restart so that the launched activity can find it in the
        // shared preferences.
        Common.userInfoPrefs.edit().putString("mUserName", "Alice").apply();
        restart();
        View header = launch("+15550100").getWindow().getDecorView();
        assertEquals("Alice +15550100", text(header, R.id.tv_userName) + " " + text(header, R.id.tv_userPhone));
        // The registration id may be stored later, so this waits up to 50 × 100 ms = 5 s for
        // FCM_ID before asserting that it is not empty.
        for (int i = 0; i < 50 && Common.userInfoPrefs.getString("FCM_ID", "").isEmpty(); i++) Thread.sleep(100);
        assertFalse(Common.getRegistrationId(app).isEmpty());
        // API 22 comes before runtime permissions, which arrived in API 23, so this checks that
        // the splash screen finishes on an older phone.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        Activity oldPhone = Robolectric.setupActivity(SplashActivity.class);
        idle(3);
        assertTrue(oldPhone.isFinishing());
    }

    @Test
    public void mapFollowsMyLocationAndCentresOnTheFirstFixAndOnTheButton() {
        GoogleMap map = map(startMaps());
        // The first fix sets MyLocation and centres the camera on 52.5.
        fix(52.5, 13.4);
        assertEquals(52.5, Common.MyLocation.getLatitude(), 1e-9);
        assertEquals(52.5, map.getCameraTarget().latitude, 1e-9);
        // A second fix at 48.1 leaves the camera at 52.5, so only the first fix centres the map,
        // while the button re-centres on the latest fix (longitude 11.6).
        fix(48.1, 11.6);
        assertEquals(52.5, map.getCameraTarget().latitude, 1e-9);
        map.clickMyLocationButton();
        assertEquals(11.6, map.getCameraTarget().longitude, 1e-9);
        // Once the activity is destroyed, a fix at (1, 2) must not reach MyLocation, which keeps
        // 48.1, so updates stop with the activity.
        screen.destroy();
        fix(1, 2);
        assertEquals(48.1, Common.MyLocation.getLatitude(), 1e-9);
    }

    @Test
    public void locationOffAsksToTurnItOnAndOpensTheSettings() {
        MapsActivity maps = startMaps();
        // Both providers that the location stub listens to are disabled, so the button has no
        // source and should ask for the settings.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(provider, false);
        map(maps).clickMyLocationButton();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }

    @Test
    public void profileShowsWhileMissingRejectsAShortNameAndIsKeptAfterARestart() {
        // With no saved profile and fine location already granted, starting the activity is
        // expected to show the profile dialog at once.
        restart();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = Robolectric.setupActivity(MapsActivity.class);
        Dialog profile = ShadowDialog.getLatestDialog();
        EditText name = profile.findViewById(R.id.et_username);
        // "Bo" has two letters and is refused with "Invalid Name" while the dialog stays open;
        // "Bob" below has three and is accepted.
        name.setText("Bo");
        ((EditText) profile.findViewById(R.id.et_phone)).setText("+15550199");
        profile.findViewById(R.id.btn_done).performClick();
        assertEquals("Invalid Name", name.getError().toString());
        assertTrue(profile.isShowing());

        name.setText("Bob");
        profile.findViewById(R.id.btn_done).performClick();
        assertFalse(profile.isShowing());
        assertEquals("Bob", text(maps.getWindow().getDecorView(), R.id.tv_userName));
        // Restarting after the dialog closes shows that the name and phone were saved, not just
        // held in the dialog.
        restart();
        assertEquals("Bob +15550199", Common.userName + " " + Common.phoneNumber);
        // Reopening the profile from the menu must prefill the saved name.
        menu(maps, R.id.nav_manage);
        assertEquals("Bob", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_username));
    }

    @Test
    public void shareSendsAText() {
        MapsActivity maps = startMaps();
        menu(maps, R.id.nav_share);
        Intent share = shadowOf(maps).getNextStartedActivity();
        // Action and type are joined so that one assertion checks both.
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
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
        // With the drawer already closed, the first back only shows the toast and keeps the
        // activity; the second back finishes it.
        maps.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(maps.isFinishing());
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
    }
}
