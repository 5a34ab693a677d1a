package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle. There is no location source here, so the location type the
 * app picks changes nothing.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
