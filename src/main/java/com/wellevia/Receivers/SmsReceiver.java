/*
 * The full text is rebuilt from all the SMS parts, and anything that does not begin with the
 * prefix is dropped. The rest is decoded with key 5 into name^fcm^phone. That person then becomes
 * a follower, replacing any earlier entry with the same phone, and the list is saved.
 */
package com.wellevia.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.wellevia.Classes.Common;
import com.wellevia.Classes.Friend;

/** Takes a family-code SMS in: the inviter becomes one of my followers. */
public class SmsReceiver extends BroadcastReceiver {
    static final String FAMILY_CODE = "family-code=";

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent))
            body.append(part.getMessageBody());
        if (!body.toString().startsWith(FAMILY_CODE)) return;

        String[] info = Common.decrypt(body.substring(FAMILY_CODE.length()), 5).split("\\^");
        // split drops trailing empty parts, so "Bob^x^" gives two parts and is ignored, like any
        // count other than three.
        if (info.length != 3) return;
        Friend friend = new Friend(info[0], info[2], info[1]);
        // Replacing by phone moves a re-invited person to the end of the list.
        Common.followersList.removeIf(f -> f.phone.equals(friend.phone));
        Common.followersList.add(friend);
        Common.save_update_followers(Common.followersList);
    }
}
