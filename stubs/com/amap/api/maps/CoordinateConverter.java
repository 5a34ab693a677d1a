package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's CoordinateConverter. AMap draws in GCJ-02; GPS positions (WGS-84) are
 * converted with the published GCJ-02 offset formula. Points outside China are left as they are.
 */
public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    /** GPS is the only source type the app converts from. */
    public CoordinateConverter from(CoordType type) {
        // The type argument is ignored, so every point is converted as a GPS (WGS-84) position;
        // AMap's converter also takes other source types, such as Baidu coordinates, and converts
        // each by its own rule.
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    public LatLng convert() {
        if (source == null || outOfChina(source.latitude, source.longitude)) {
            return source;
        }
        double x = source.longitude - 105.0;
        double y = source.latitude - 35.0;
        double radLat = Math.toRadians(source.latitude);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double dLat = transformLat(x, y) * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        double dLng = transformLng(x, y) * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(source.latitude + dLat, source.longitude + dLng);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
