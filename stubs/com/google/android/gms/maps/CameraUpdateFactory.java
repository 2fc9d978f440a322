// Stand-in for Google Play services: only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static class CameraUpdate {
        final LatLng target;

        CameraUpdate(LatLng target) {
            this.target = target;
        }
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
