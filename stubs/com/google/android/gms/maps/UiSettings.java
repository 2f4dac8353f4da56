// Stand-in for the Google Maps SDK (not served for the support library): the map's controls and
// gestures, kept so that they can be read.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compass, zoomControls, rotate, scroll, tilt, zoom;

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }

    public boolean isCompassEnabled() { return compass; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public boolean isZoomGesturesEnabled() { return zoom; }
}
