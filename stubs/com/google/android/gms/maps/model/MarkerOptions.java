// Stand-in for Google Play services (needs the Play services app): only what the app calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    BitmapDescriptorFactory.BitmapDescriptor icon;
    String title, snippet;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptorFactory.BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
