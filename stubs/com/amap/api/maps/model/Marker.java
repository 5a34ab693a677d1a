package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

/**
 * Stand-in for AMap's Marker: a point overlay kept by its AMap, with icon, anchor, title and an
 * object of the app's; no info window is drawn here. A marker added without a position sits at
 * 0, 0 until it gets one.
 */
public final class Marker {
    private final AMap map;
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private BitmapDescriptor icon;
    private String title;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        setMarkerOptions(options);
    }

    public void setMarkerOptions(MarkerOptions options) {
        position = options.getPosition() == null ? new LatLng(0, 0) : options.getPosition();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        icon = options.getIcon();
        map.changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
    }

    public void setToTop() {
        map.toTop(this);
    }

    public void remove() {
        map.remove(this);
    }
}
