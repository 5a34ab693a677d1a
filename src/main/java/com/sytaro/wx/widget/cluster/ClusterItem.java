package com.sytaro.wx.widget.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * One point for ClusterOverlay: where it lies on the map and the object it stands for.
 */
public interface ClusterItem {
    LatLng getPosition();

    Object getObject();
}
