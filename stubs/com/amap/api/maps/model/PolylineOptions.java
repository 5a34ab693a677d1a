package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's PolylineOptions: points, colour, width, and the custom textures with one
 * texture index per point.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = Color.BLACK;
    private float width = 10f;
    private List<Integer> customTextureIndex;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /**
     * The textures are dropped in this stub, unlike AMap, which keeps them to draw the segments
     * that the texture indexes name.
     */
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        return this;
    }

    public PolylineOptions setCustomTextureIndex(List<Integer> indexes) {
        customTextureIndex = indexes;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public List<Integer> getCustomTextureIndex() {
        return customTextureIndex;
    }
}
