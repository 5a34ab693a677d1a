package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's Polyline: a line overlay kept by its AMap. */
public final class Polyline {
    private final AMap map;
    private PolylineOptions options;
    private List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        setOptions(options);
    }

    public void setOptions(PolylineOptions options) {
        this.options = options;
        points = new ArrayList<>(options.getPoints());
        map.changed();
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        map.changed();
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void remove() {
        map.remove(this);
    }
}
