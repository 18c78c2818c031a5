// Stand-in for Google Maps (a renderer on Play services, which can't run here): gesture switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        scrollGestures = enabled;
    }
}
