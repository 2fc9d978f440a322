// Stand-in for Google Play services: only what the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Reads title and position from its MarkerOptions; remove() only drops it from GoogleMap's marker
 * list.
 */
public class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
