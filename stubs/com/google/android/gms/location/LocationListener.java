// Stand-in for Google Play services, which runs only with the Play services app: just what the app calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
