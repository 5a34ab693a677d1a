package com.sytaro.wx.widget.cluster;

import android.graphics.Bitmap;

import java.util.List;

public interface ClusterRender {
    /**
     * The marker bitmap for a cluster of these items. Null lets ClusterOverlay draw its own badge
     * with the item count; a bitmap for a cluster of several items gets the count drawn on it.
     */
    Bitmap getClusterBackground(List<ClusterItem> clusterItems);
}
