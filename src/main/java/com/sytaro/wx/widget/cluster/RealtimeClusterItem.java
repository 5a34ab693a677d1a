package com.sytaro.wx.widget.cluster;

import com.amap.api.maps.model.LatLng;
import com.sytaro.lib.proto.ResourceProto;

/**
 * A vehicle on the map: its converted position and its Realtimeinfo, which getObject returns.
 */
public class RealtimeClusterItem implements ClusterItem {
    public LatLng position;
    public ResourceProto.Realtimeinfo realtimeinfo;

    public RealtimeClusterItem(LatLng position, ResourceProto.Realtimeinfo realtimeinfo) {
        this.position = position;
        this.realtimeinfo = realtimeinfo;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public Object getObject() {
        return realtimeinfo;
    }
}
