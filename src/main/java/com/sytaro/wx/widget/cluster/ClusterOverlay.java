package com.sytaro.wx.widget.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the items into one marker per cluster: an item joins the first cluster whose position
 * lies less than the cluster size (px) away on screen at the current zoom, else starts a new one
 * at its own position. The clusters are made again when the items are set and when the zoom
 * changes. A cluster size of 0 gives every item its own marker.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    public Context context;
    public AMap map;
    public int clusterSize;
    public List<ClusterItem> clusterItems = new ArrayList<ClusterItem>();
    public List<Cluster> clusters = new ArrayList<Cluster>();
    public ClusterClickListener clusterClickListener;
    public ClusterRender clusterRender;
    // the zoom the current clusters were made at
    public float clusterZoom;

    public ClusterOverlay(Context context, AMap map, int clusterSize) {
        this.context = context;
        this.map = map;
        this.clusterSize = clusterSize;
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        clusterClickListener = listener;
    }

    public void setClusterRenderer(ClusterRender render) {
        clusterRender = render;
    }

    /**
     * Takes effect when the clusters are next made.
     */
    public void setClusterSize(int clusterSize) {
        this.clusterSize = clusterSize;
    }

    public void setClusterItems(List<ClusterItem> items) {
        clusterItems = new ArrayList<ClusterItem>(items);
        assignClusters();
    }

    public final void assignClusters() {
        for (Cluster cluster : clusters) {
            cluster.marker.remove();
        }
        clusters.clear();
        clusterZoom = map.getCameraPosition().zoom;
        Projection projection = map.getProjection();
        long limit = (long) clusterSize * clusterSize;
        for (ClusterItem item : clusterItems) {
            Point point = projection.toScreenLocation(item.getPosition());
            Cluster target = null;
            for (Cluster cluster : clusters) {
                long dx = point.x - cluster.point.x;
                long dy = point.y - cluster.point.y;
                if (dx * dx + dy * dy < limit) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition(), point);
                clusters.add(target);
            }
            target.items.add(item);
        }

        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions();
            options.position(cluster.position);
            options.anchor(0.5f, 0.5f);
            options.icon(createIcon(cluster.items));
            cluster.marker = map.addMarker(options);
            cluster.marker.setObject(cluster);
        }
    }

    /**
     * The renderer's bitmap for a single item; otherwise the count, drawn on the renderer's bitmap
     * or on a round badge.
     */
    public final BitmapDescriptor createIcon(List<ClusterItem> items) {
        Bitmap background = clusterRender == null ? null : clusterRender.getClusterBackground(items);
        if (background != null && items.size() == 1) {
            return BitmapDescriptorFactory.fromBitmap(background);
        }

        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap;
        if (background != null) {
            bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            int diameter = Math.round(36 * density);
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            paint.setColor(Color.argb(220, 33, 150, 243));
            new Canvas(bitmap).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = bitmap.getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        new Canvas(bitmap).drawText(String.valueOf(items.size()), bitmap.getWidth() / 2f, baseline, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() instanceof Cluster && clusterClickListener != null) {
            clusterClickListener.onClusterClick(marker, ((Cluster) marker.getObject()).items);
        }
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Screen distances change only with the zoom; a pan keeps the clusters.
        if (position.zoom != clusterZoom) {
            assignClusters();
        }
    }

    public static class Cluster {
        public LatLng position;
        public Point point;
        public List<ClusterItem> items = new ArrayList<ClusterItem>();
        public Marker marker;

        public Cluster(LatLng position, Point point) {
            this.position = position;
            this.point = point;
        }
    }
}
