// Stand-in for the Google Maps SDK (not served for the support library): a circle on the map;
// remove() takes it off the map. Its stroke width is taken and not kept, since nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> onMap;

    public Circle(CircleOptions options, List<Circle> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() { onMap.remove(this); }
    public void setStrokeWidth(float width) { }
    public LatLng getCenter() { return options.getCenter(); }
    public double getRadius() { return options.getRadius(); }
}
