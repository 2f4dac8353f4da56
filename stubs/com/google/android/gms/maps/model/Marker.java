// Stand-in for the Google Maps SDK (not served for the support library): a marker on the map. It
// copies its options when added, as the real one does, and remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final List<Marker> onMap;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.onMap = onMap;
    }

    public void remove() { onMap.remove(this); }
    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
}
