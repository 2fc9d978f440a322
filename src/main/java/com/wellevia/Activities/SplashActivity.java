/*
 * Shows a spinning logo while it makes sure a messaging registration id exists and asks for the
 * app's runtime permissions, then opens MapsActivity after a delay and finishes. When every
 * permission is already granted, the map opens after 3000 ms. Otherwise onRequestPermissionsResult
 * runs once the user answers, fetches the name and phone if READ_PHONE_STATE was granted, and
 * opens the map after 2500 ms whatever was denied.
 */
package com.wellevia.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellevia.Classes.Common;
import com.wellevia.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private Handler handler;
    /**
     * Request code for the permission request, matched in onRequestPermissionsResult.
     */
    final int REQUESTING_ALL_PERMISSIONS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Common.currentActivity = SplashActivity.this;

        // An empty id means no registration is stored yet, so registration starts in the
        // background with the google_app_id resource.
        String regId = Common.getRegistrationId(SplashActivity.this);

        if (regId.isEmpty()) {
            Common.registerGCMInBackground(getResources().getString(R.string.google_app_id));
        }

        requestMultiplePermissionsAndContinue();

        // Rotates from 0 to 350 degrees around the point (15, 15) in pixels, linearly, once every
        // 3000 ms, repeating without end.
        RotateAnimation rotate = new RotateAnimation(0, 350, 15, 15);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);
        ImageView iv_splash = findViewById(R.id.iv_splash);
        iv_splash.startAnimation(rotate);

    }

    @Override
    public void onResume() {
        Common.currentActivity = SplashActivity.this;
        Common.isAppOnFront = true;
        super.onResume();

    }

    @Override
    public void onPause() {

        Common.isAppOnFront = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUserLeaveHint() {
        Common.isAppOnFront = false;
    }

    void showMarsApp(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.companionapp"));
        startActivity(intent);
    }


    /**
     * Always returns true; the real outcome is the later start of MapsActivity.
     */
    private boolean requestMultiplePermissionsAndContinue() {

        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissionsList = new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

            List<String> permissionsNeeded = new ArrayList<String>();


            for (String perm : permissionsList) {
                if (ContextCompat.checkSelfPermission(SplashActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(perm);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                // In this branch the map is opened from onRequestPermissionsResult instead of
                // here.
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUESTING_ALL_PERMISSIONS);
            } else {

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMapActivity();
                    }
                }, 3000);

            }


        } else {
            // below API 23 every permission is granted at install
            onRequestPermissionsResult(REQUESTING_ALL_PERMISSIONS, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return true;
    }

    private void startMapActivity(){
        Intent mapActivityIntent = new Intent(this, MapsActivity.class);
        // Keeps the map activity out of the recent-apps list.
        mapActivityIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(mapActivityIntent);
        // Finishing the splash means Back from the map does not return to it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUESTING_ALL_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.

                for (int i = 0; i < permissions.length; i++) {
                    // The permissions and grantResults indexes line up. An empty array from a
                    // cancelled request skips the loop but still opens the map.
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        Common.getNameAndPhoneNumber();
                }

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMapActivity();
                    }
                }, 2500);

                return;
            }
        }

    }
}
