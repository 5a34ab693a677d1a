package com.sytaro.wx.widget.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    /**
     * A tapped cluster marker and the items it groups, one item for a single vehicle.
     */
    void onClusterClick(Marker marker, List<ClusterItem> clusterItems);
}
