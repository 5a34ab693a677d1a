package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's BitmapDescriptor: the bitmap of a marker icon or polyline texture. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
