/*
 * Each push broadcast is routed by its extras: StopLocation is checked before lat, and a push with
 * no phone is dropped. Either branch updates a static list in Common and saves it at once; the
 * location branch also tells the current listener.
 */
package com.wellevia.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.Classes.Common;
import com.wellevia.Classes.Friend;

/** Takes a push message in: a friend's location, or a StopLocation from someone who follows me no more. */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null || data.getString("phone") == null) return;
        String phone = data.getString("phone");

        if (data.containsKey("StopLocation")) {
            // Removes every follower with that phone, not just the first one.
            Common.followersList.removeIf(f -> f.phone.equals(phone));
            Common.save_update_followers(Common.followersList);
        } else if (data.containsKey("lat")) {
            Friend friend = null;
            // Matching is by phone alone. An unknown phone gets a new entry, so repeated pushes
            // from one phone keep updating that one entry.
            for (Friend f : Common.friendsLocations)
                if (f.phone.equals(phone)) friend = f;
            if (friend == null) Common.friendsLocations.add(friend = new Friend(null, phone, null));
            friend.name = data.getString("name");
            friend.fcm = data.getString("fcm");
            // lat and lng must be decimal strings; parseDouble throws on a missing or non-numeric
            // value before the list is saved.
            friend.lat = Double.parseDouble(data.getString("lat"));
            friend.lng = Double.parseDouble(data.getString("lng"));
            friend.GPSStatus = data.getString("GPSStatus");
            Common.saveFriendsLocations(Common.friendsLocations);
            // The listener hears of the update only after the list has been saved.
            if (Common.currentCallbackListener != null)
                Common.currentCallbackListener.friendLocationReceived();
        }
    }
}
