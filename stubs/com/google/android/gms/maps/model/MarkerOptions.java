// Stand-in for Google Play services, which runs only with the Play services app: just what the app calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    BitmapDescriptor icon;
    String title, snippet;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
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
