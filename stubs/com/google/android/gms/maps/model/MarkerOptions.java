// Stand-in for Google Play services: only what the app calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptorFactory.BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The snippet is dropped here, unlike Maps, whose markers keep it for getSnippet.
     */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
