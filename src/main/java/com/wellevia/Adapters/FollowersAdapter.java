/*
 * Shows a list of Friend entries in a RecyclerView, one friend_row per item, with each row's name
 * and phone taken from the Friend at that position. The list is kept by reference, not copied, so
 * changes made to it elsewhere appear once the adapter is notified.
 */
package com.wellevia.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.Classes.Friend;
import com.wellevia.R;
import com.wellevia.ViewHolder.FriendViewHolder;

import java.util.List;

public class FollowersAdapter extends RecyclerView.Adapter<FriendViewHolder> {
    protected final List<Friend> friends;

    public FollowersAdapter(List<Friend> friends) {
        this.friends = friends;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_row, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        Friend friend = friends.get(position);
        holder.title.setText(friend.name);
        holder.phone.setText(friend.phone);
        // FollowingRVAdapter calls this method first and then makes the box visible again with the
        // GPS status.
        holder.cb_status.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }
}
