// Stand-in for the Google Maps SDK (not served for the support library): a circle on the map;
// remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> onMap;
    private float strokeWidth;

    public Circle(CircleOptions options, List<Circle> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() { onMap.remove(this); }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public float getStrokeWidth() { return strokeWidth; }
    public LatLng getCenter() { return options.getCenter(); }
    public double getRadius() { return options.getRadius(); }
    public int getStrokeColor() { return options.getStrokeColor(); }
    public int getFillColor() { return options.getFillColor(); }
}
