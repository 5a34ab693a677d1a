package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle. There is no location source here, so it keeps only the
 * location type the app picks.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
