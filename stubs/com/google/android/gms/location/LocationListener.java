// Stand-in for Google Play services: only what the app calls.
package com.google.android.gms.location;

public interface LocationListener extends android.location.LocationListener {
}
