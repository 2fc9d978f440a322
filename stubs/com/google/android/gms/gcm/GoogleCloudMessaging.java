// Stand-in for the push client's registration (GCM/FCM is not served here): hands back a new id for this install.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
