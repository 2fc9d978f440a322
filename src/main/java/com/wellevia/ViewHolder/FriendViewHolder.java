/*
 * Holds a list row's name text, phone text and status checkbox, looked up once by id so an adapter
 * can rebind rows cheaply.
 */
package com.wellevia.ViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.R;

public class FriendViewHolder extends RecyclerView.ViewHolder{
    public TextView title, phone;
    public CheckBox cb_status;
    /**
     * A layout lacking any of these ids leaves that field null.
     */
    public FriendViewHolder(View convertView) {
        super(convertView);
        title       =   convertView.findViewById(R.id.tv_li_name);
        phone       =   convertView.findViewById(R.id.tv_li_phone);
        cb_status =   convertView.findViewById(R.id.cb_friend_status);
    }
}
