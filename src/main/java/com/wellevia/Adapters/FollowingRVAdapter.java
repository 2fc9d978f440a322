package com.wellevia.Adapters;

import android.view.View;

import com.wellevia.Classes.Friend;
import com.wellevia.ViewHolder.FriendViewHolder;

import java.util.List;

/** The friends whose location I get: the row's check box shows their GPS status. */
public class FollowingRVAdapter extends FollowersAdapter {

    public FollowingRVAdapter(List<Friend> friends) {
        super(friends);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Friend friend = friends.get(position);
        holder.cb_status.setVisibility(View.VISIBLE);
        holder.cb_status.setText(friend.GPSStatus);
        holder.cb_status.setChecked("GPS On".equals(friend.GPSStatus));
    }
}
