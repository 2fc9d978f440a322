/*
 * Shows the user's own position and friends' positions on a map, and runs a navigation drawer for
 * editing the profile, listing followers and followed friends, inviting a contact by SMS and
 * sharing the app. A fused location listener is registered once the Play services client connects.
 * Each fix goes into Common.MyLocation and out through Common.sendMyLocation. Friends' positions
 * come in through Common.friendsLocations and the friendLocationReceived callback, and
 * populateMarkers turns them into custom markers. Much of the shared state lives in static Common
 * fields (current activity, callback listener, API client, markers keyed by phone), so this
 * activity registers itself there in onCreate and onResume. Markers can be drawn only after
 * onMapReady has set mMap.
 */
package com.wellevia.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.Adapters.FollowersAdapter;
import com.wellevia.Adapters.FollowingRVAdapter;
import com.wellevia.Classes.Common;
import com.wellevia.Classes.Friend;
import com.wellevia.Classes.SwipeController;
import com.wellevia.Classes.SwipeControllerActions;
import com.wellevia.Interfaces.CallbackResponseListener;
import com.wellevia.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Play services connection callbacks, the map-ready callback, friend-location callbacks
 * through CallbackResponseListener, and drawer item selections.
 */
public class MapsActivity extends Activity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, CallbackResponseListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed to requestPermissions when asking for READ_CONTACTS;
     * onRequestPermissionsResult matches on it to open the contact picker.
     */
    final int REQUESTING_CONTACT_PERMISSION = 111;
    ImageView iv_profile;
    TextView userName, userPhone;
    private LocationManager mLocationManager;
    private GoogleMap mMap;
    private MapView mapView;
    private LocationListener mLocationListener;
    /**
     * Stays true until the first location fix has triggered a camera move; later fixes only store
     * and send the location.
     */
    private boolean firstFix = true;
    private Dialog followingDialog;
    private Dialog followersDialog;
    DrawerLayout drawer;
    private Dialog profileDialog;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press only shows the warning.
     */
    private long backButtonClickTime;


    /**
     * The listener is built once here so that onConnected registers the same instance that
     * onDestroy later unregisters.
     */
    public MapsActivity() {

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Keeps the latest fix in a shared field, which moveToCurrentLocation reads, and
                // then sends it on through Common.
                Common.MyLocation = location;
                Common.sendMyLocation(location);
                // center the camera only on the first location fix
                if (firstFix) {
                    moveToCurrentLocation();
                    // Clearing the flag after the first attempt means later fixes leave the camera
                    // wherever the user has moved it.
                    firstFix = false;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Common helpers use this as their context for dialogs, toasts and marker bitmaps, so it
        // must be set before any of them run.
        Common.currentActivity = MapsActivity.this;

        mapView = findViewById(R.id.map);
        // MapView needs its lifecycle forwarded, and onCreate must get the saved state before
        // getMapAsync, which calls onMapReady later.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The client is kept in Common, and its results arrive on this activity through
        // onConnected, onConnectionSuspended and onConnectionFailed.
        Common.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        Common.mGoogleApiClient.connect();

        drawer = findViewById(R.id.drawer_layout);
        // There is no toolbar, so the toggle only tracks drawer state; showMenu opens the drawer
        // directly.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 holds the name, phone and picture views; they start from the values in
        // Common, and the profile dialog updates them when it saves.
        View headerView = navigationView.getHeaderView(0);
        userName = headerView.findViewById(R.id.tv_userName);
        userPhone = headerView.findViewById(R.id.tv_userPhone);
        userName.setText(Common.userName);
        userPhone.setText(Common.phoneNumber);
        iv_profile = headerView.findViewById(R.id.iv_profile);

    }


    @Override
    public void onResume() {
        Common.currentActivity = MapsActivity.this;
        // Sends friend-location callbacks to this instance, so that friendLocationReceived redraws
        // the markers here.
        Common.currentCallbackListener = this;
        Common.isAppOnFront = true;

        // Treats the profile as incomplete when the name is empty or the phone has fewer than 7
        // characters; for example, a stored phone "12345" reopens the dialog on every resume.
        if (Common.userName.length() <= 0 || Common.phoneNumber.length() < 7)
            showProfileDialog(null);

        // Redraws markers when returning to the screen, but only once the map exists; before that,
        // onMapReady does the first draw.
        if (mMap != null)
            populateMarkers();

        super.onResume();

    }

    @Override
    public void onUserLeaveHint() {
        // Leaving through Home clears the foreground flag even before onPause runs.
        Common.isAppOnFront = false;
    }

    @Override
    public void onPause() {
        Common.isAppOnFront = false;
        super.onPause();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                moveToCurrentLocation();
                // Returning false lets the map also run its default my-location behaviour after
                // the custom camera move.
                return false;
            }
        });

        moveToCurrentLocation();

        populateMarkers();

        // The MapView is resumed here, once the map is ready; the activity's own onResume does not
        // forward to it.
        mapView.onResume();

    }

    /**
     * When both the network and GPS providers are off, it asks Common.checkLocationSettings to
     * prompt the user. Otherwise it animates to the stored fix at zoom 14. With no fix yet,
     * nothing happens, and the listener's first fix calls this again.
     */
    private void moveToCurrentLocation() {

        try {
            if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                Common.checkLocationSettings();
            else if (Common.MyLocation != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Common.MyLocation.getLatitude(), Common.MyLocation.getLongitude()), 14.0f));

        } catch (Exception e) {
            // Any failure in the camera move, for example one thrown by the map, is shown as a
            // short toast of the exception text.
            Toast.makeText(Common.currentActivity, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it: Yes opens the system
     * location settings and No just closes it.
     */
    public void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Calls addUpdateMarker for every entry in Common.friendsLocations. Because each call replaces
     * the marker keyed by that phone, repeated redraws do not pile up markers, and two entries
     * with the same phone end with the later one shown.
     */
    public void populateMarkers() {

        Friend data;
        for (int i = 0; i < Common.friendsLocations.size(); i++) {

            data = Common.friendsLocations.get(i);
            addUpdateMarker(data.lat, data.lng, data.phone, data.name, data.GPSStatus);
        }

    }

    /**
     * The work is posted to the UI thread, so callers on any thread can use it. It removes the old
     * marker for this phone, inflates marker_layout with the name, and renders it to a bitmap
     * through Common.createDrawableFromView. It then adds a marker titled with the name, with the
     * GPS status as its snippet.
     */
    public void addUpdateMarker(final Double lat, final Double lng, final String phone, final String name, final String gpsStatus) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {
                    Marker previousMarker = null;
                    if (Common.friendsMarkers.containsKey(phone))
                        previousMarker = Common.friendsMarkers.get(phone);

                    // Removing before adding keeps at most one marker per phone on the map.
                    if (previousMarker != null) previousMarker.remove();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customView = inflater.inflate(R.layout.marker_layout, null);
                    TextView tvName = customView.findViewById(R.id.tv_friend_name_in_marker);
                    tvName.setText(name);

                    Bitmap bitmap = Common.createDrawableFromView(Common.currentActivity, customView);

                    MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    markerOptions.title(name);
                    markerOptions.snippet(gpsStatus);
                    // A null lat or lng fails on unboxing here and the catch below only logs it;
                    // since the old marker is already removed, that friend then has no marker.
                    markerOptions.position(new LatLng(lat, lng));
                    Marker newMarker = mMap.addMarker(markerOptions);
                    // The phone-keyed map is what removeMarker looks up and what onBackPressed
                    // clears on exit.
                    Common.friendsMarkers.put(phone, newMarker);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Updates are removed while the client is still connected, before it is disconnected.
        LocationServices.FusedLocationApi.removeLocationUpdates(Common.mGoogleApiClient, mLocationListener);
        Common.mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status code, such as services
     * missing or needing an update, gives false.
     */
    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // request code 14 is the contact picker
        if (reqCode == 14 && data != null && resultCode == Activity.RESULT_OK) {
            Uri uri;
            Cursor contact, phones;

            try {
                uri = data.getData();
                // Reads the picked contact's row; if moveToFirst finds no row, no invite is sent.
                contact = managedQuery(uri, null, null, null, null);
                String number = "";
                if (contact.moveToFirst()) {
                    String contactName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER comes back as a string and is parsed, so "1" gives 1 and
                    // the phone lookup runs.
                    int hasPhoneNumber = Integer.parseInt(contact.getString(contact.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                    // Get the phone number if exists
                    if (hasPhoneNumber > 0) {

                        // Only the first phone row of the contact is used; any other numbers are
                        // ignored.
                        phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        if (phones.moveToNext()) {
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        } else {
                            number = "";
                        }

                        phones.close();
                    }

                    // The number must be longer than 7 characters: "1234567" (7) is skipped, while
                    // "12345678" (8) gets the invite.
                    if (!number.equals("") && number.length() > 7) {

                        // The invite payload joins name, FCM id and phone with "^" and passes the
                        // string to Common.encrypt with the argument 5. The result is texted to
                        // the contact after the prefix "family-code=".
                        String encryptedInfo = Common.encrypt(Common.userName + "^" + Common.FCM_ID + "^" + Common.phoneNumber, 5);
                        Common.sendSMS(number, "family-code=" + encryptedInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing column or an SMS error, ends with the same toast.
                Toast.makeText(this, "Could not send the invite", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * On API 23 and above, it checks READ_CONTACTS. If the permission is missing, it requests it
     * with REQUESTING_CONTACT_PERMISSION, and the picker opens from onRequestPermissionsResult
     * once granted. Otherwise it opens the picker at once. Below 23, the permission is granted at
     * install.
     */
    public void readContacts(View v) {

        if (Build.VERSION.SDK_INT >= 23) {

            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            permissionsList.add(Manifest.permission.READ_CONTACTS);

            for (String perm : permissionsList) {
                if (ContextCompat.checkSelfPermission(MapsActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(perm);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(MapsActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUESTING_CONTACT_PERMISSION);
            } else {
                showContactList(null);
            }
        } else {
            showContactList(null);
        }

    }

    /**
     * The request code 14 must match the check in onActivityResult, or the picked contact is never
     * processed.
     */
    public void showContactList(View v) {
        // create intent to select an contact using ACTION_PICK intent
        final Intent selectIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // call the activity using that intent with request code 14
        startActivityForResult(selectIntent, 14);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTING_CONTACT_PERMISSION:
                // Only one permission was requested, so only the first result is checked; an empty
                // array from a cancelled request opens nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showContactList(null);
                }

        }

    }

    @Override
    public void friendLocationReceived() {
        // Called through Common when friend locations change; it redraws every friend's marker
        // from the shared list.
        populateMarkers();
    }

    /**
     * Builds a transparent, untitled dialog filled with the current name and phone. Done keeps the
     * dialog open and marks the field until the name has at least 3 characters and the phone at
     * least 7. It then updates Common, the drawer header and the stored preferences.
     */
    public void showProfileDialog(View v) {
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.layout_dialog, null);

        // Only a dialog that is still showing is dismissed; in every case a new dialog replaces
        // the old reference below.
        if (profileDialog != null) {
            if (profileDialog.isShowing()) {
                profileDialog.dismiss();
                profileDialog = null;
            }
        }
        // Uses the shared current activity as the dialog's context, not this instance directly.
        profileDialog = new Dialog(Common.currentActivity);
        profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profileDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        profileDialog.setContentView(view);

        final EditText etUsername = view.findViewById(R.id.et_username);
        final EditText etPhone = view.findViewById(R.id.et_phone);
        etUsername.setText(Common.userName);
        etPhone.setText(Common.phoneNumber);

        Button btn_done = view.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = etUsername.getText().toString();
                String phone = etPhone.getText().toString();

                // For example, "Al" (2 characters) is rejected and "Ann" passes; a phone "123456"
                // is rejected and "1234567" passes, which also satisfies the onResume check.
                if (username.length() < 3) {
                    etUsername.setError("Invalid Name");
                    return;
                } else if (phone.length() < 7) {
                    etPhone.setError("Invalid Phone Number");
                    return;
                } else {
                    Common.userName = username;
                    Common.phoneNumber = phone;

                    userName.setText(username);
                    userPhone.setText(phone);

                    // Saves the new values under "mUserName" and "mPhoneNumber"; apply writes them
                    // in the background.
                    Common.userInfoPrefs.edit().putString("mUserName", username).putString("mPhoneNumber", phone).apply();

                    profileDialog.dismiss();
                }
            }
        });

        profileDialog.show();

    }

    /**
     * Lists Common.followersList in a swipeable RecyclerView. A right-swipe action deletes the
     * entry, updates the adapter and saves the list through Common.save_update_followers. A new
     * dialog is built only when none is showing, so repeated taps do not stack dialogs.
     */
    public void showFollowersDialog() {

        try {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(R.layout.dialog_friends, null);


            // When a followers dialog is already showing, the view inflated above is simply
            // discarded.
            if (followersDialog == null || !followersDialog.isShowing()) {

                followersDialog = new Dialog(Common.currentActivity);
                followersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                followersDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                followersDialog.setContentView(view);

                TextView no_friends_found = view.findViewById(R.id.tv_no_friends_found);
                // The "no friends" label stays visible only when the list is empty.
                if (Common.followersList.size() > 0)
                    no_friends_found.setVisibility(View.GONE);

                RecyclerView friends_rv = view.findViewById(R.id.rv_friends);
                final FollowersAdapter myAdapter = new FollowersAdapter(Common.followersList);
                friends_rv.setLayoutManager(new LinearLayoutManager(this));
                friends_rv.setHasFixedSize(false);
                final SwipeController swipeController = new SwipeController(new SwipeControllerActions() {
                    @Override
                    public void onRightClicked(int position) {
                        Common.followersList.remove(position);
                        myAdapter.notifyItemRemoved(position);
                        // Refreshing the range after the removed row rebinds the rows that shifted
                        // up, so later swipes report their new positions.
                        myAdapter.notifyItemRangeChanged(position, myAdapter.getItemCount());

                        Common.save_update_followers(Common.followersList);
                    }
                });
                // This decoration lets the swipe controller draw its swipe visuals on each frame;
                // drawing errors are only logged.
                friends_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        try {
                            swipeController.onDraw(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The same controller serves both the touch handling here and the drawing in the
                // decoration above.
                ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
                itemTouchhelper.attachToRecyclerView(friends_rv);


                friends_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

                friends_rv.setItemAnimator(new DefaultItemAnimator());
                friends_rv.setAdapter(myAdapter);
                followersDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Works the same way as the followers dialog, but lists Common.friendsLocations under the
     * header "Following". A right-swipe stops following: it notifies the friend, removes the
     * marker, deletes the entry and saves the list.
     */
    public void showFollowingDialog() {

        try {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(R.layout.dialog_friends, null);


            if (followingDialog == null || !followingDialog.isShowing()) {

                followingDialog = new Dialog(Common.currentActivity);
                followingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                followingDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                followingDialog.setContentView(view);

                TextView header = view.findViewById(R.id.tv_fd_header);
                TextView no_friends_found = view.findViewById(R.id.tv_no_friends_found);

                header.setText("Following");
                if (Common.friendsLocations.size() > 0)
                    no_friends_found.setVisibility(View.GONE);

                RecyclerView friends_rv = view.findViewById(R.id.rv_friends);
                final FollowingRVAdapter myAdapter = new FollowingRVAdapter(Common.friendsLocations);
                friends_rv.setLayoutManager(new LinearLayoutManager(this));
                friends_rv.setHasFixedSize(false);

                final SwipeController swipeController = new SwipeController(new SwipeControllerActions() {
                    @Override
                    public void onRightClicked(int position) {

                        // The friend is read before removal, because both the stop message and the
                        // marker removal need its phone and FCM id.
                        Friend data = Common.friendsLocations.get(position);
                        sendStopLocationMessage(data);
                        removeMarker(data);

                        // Once removed from the shared list, the friend is also left out of later
                        // populateMarkers redraws.
                        Common.friendsLocations.remove(position);
                        myAdapter.notifyItemRemoved(position);
                        myAdapter.notifyItemRangeChanged(position, myAdapter.getItemCount());

                        Common.saveFriendsLocations(Common.friendsLocations);
                    }
                });

                friends_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        try {
                            swipeController.onDraw(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
                itemTouchhelper.attachToRecyclerView(friends_rv);


                friends_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

                friends_rv.setItemAnimator(new DefaultItemAnimator());
                friends_rv.setAdapter(myAdapter);
                followingDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread and removes the friend's marker from both the map and friendsMarkers;
     * it does nothing when that phone has no marker.
     */
    public void removeMarker(final Friend data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (Common.friendsMarkers.containsKey(data.phone)) {
                        Common.friendsMarkers.get(data.phone).remove();
                        Common.friendsMarkers.remove(data.phone);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds a JSON message with this user's phone, name and StopLocation true, and sends it to
     * the friend's FCM id through Common.sendMessage. A JSONException is only logged, and whatever
     * fields were already put are still sent.
     */
    public void sendStopLocationMessage(Friend data) {

        JSONObject messageObj = new JSONObject();
        try {
            messageObj.put("phone", Common.phoneNumber);
            messageObj.put("name", Common.userName);
            messageObj.put("StopLocation", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Common.sendMessage(messageObj, data.getFcm());
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes; the app stays open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            // exit only on a second press within 800 ms
            long t = System.currentTimeMillis();
            // For example, a press at t=10000 stores that time and shows the toast. A press at
            // 10500 (500 ≤ 800) exits, while one at 11000 (1000 apart) only resets the timer.
            if (t - backButtonClickTime <= 800) {
                // Clearing the shared marker map on exit means a later MapsActivity starts with no
                // stale marker entries and rebuilds them all.
                Common.friendsMarkers.clear();
                Common.currentActivity.finish();
            } else {
                backButtonClickTime = t;
                Toast.makeText(Common.currentActivity, "Press again to Exit", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens the matching dialog or action and always closes the drawer. Unknown ids only close it,
     * and returning false leaves the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_see_friends) {
            showFollowersDialog();
        } else if (id == R.id.nav_add_friend) {
            readContacts(null);
        } else if (id == R.id.nav_following) {
            showFollowingDialog();
        } else if (id == R.id.nav_manage) {
            showProfileDialog(null);
        } else if (id == R.id.nav_share) {
            shareApp();

        }

        drawer.closeDrawer(GravityCompat.START);
        return false;

    }

    /**
     * Takes a View so it can serve as a click handler; it opens the drawer from the start edge.
     */
    public void showMenu(View v) {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Hands a plain-text message to any app that accepts ACTION_SEND.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.google.android.apps.plus");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * If neither fine nor coarse location is granted, it only prompts through
     * Common.checkLocationSettings, and only while the app is in front. Otherwise it requests
     * fused updates with Common.fusedLocationRequest into the shared listener.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Begin polling for new location updates.

        if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (Common.isAppOnFront)
                Common.checkLocationSettings();

        } else {
            // The client is checked again, because the updates request needs a connected client.
            if (Common.mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(Common.mGoogleApiClient, Common.fusedLocationRequest, mLocationListener);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.

        Common.mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Any failure result is followed by another connect attempt.
        Common.mGoogleApiClient.connect();

    }

}
