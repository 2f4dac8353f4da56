// Stand-in for the Google Maps SDK (not served for the support library): what a new circle shows.
// Colours are taken and not kept, since nothing is drawn.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng latLng) { center = latLng; return this; }
    public CircleOptions radius(double metres) { radius = metres; return this; }
    public CircleOptions strokeColor(int color) { return this; }
    public CircleOptions fillColor(int color) { return this; }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
}
