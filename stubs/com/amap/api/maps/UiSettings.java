package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings. The plain renderer draws no controls, logo or compass and takes
 * no rotate or tilt gestures, so it keeps nothing of these settings.
 */
public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
