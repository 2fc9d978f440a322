// Stand-in for Google Play services (needs the Play services app): only what the app calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
