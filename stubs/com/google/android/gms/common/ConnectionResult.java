// Stand-in for Google Play services, which runs only with the Play services app: just what the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
