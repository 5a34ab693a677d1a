package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for AMap's CameraUpdateFactory: the camera changes the app asks for. */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(latLng, zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(latLng, from.zoom, from.tilt, from.bearing);
            }
        };
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit inside the view less the
     * padding on every side (AMap then holds the zoom to its range).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                double west = Projection.worldX(bounds.southwest);
                double east = Projection.worldX(bounds.northeast);
                double north = Projection.worldY(bounds.northeast);
                double south = Projection.worldY(bounds.southwest);
                LatLng centre = Projection.fromWorld((west + east) / 2, (north + south) / 2);
                double fitWidth = Math.max(1, width - 2 * padding);
                double fitHeight = Math.max(1, height - 2 * padding);
                double zoom = Double.MAX_VALUE;
                if (east > west) {
                    zoom = Math.min(zoom, log2(fitWidth / ((east - west) * 256)));
                }
                if (south > north) {
                    zoom = Math.min(zoom, log2(fitHeight / ((south - north) * 256)));
                }
                return new CameraPosition(centre, (float) Math.min(zoom, 100), from.tilt, from.bearing);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
