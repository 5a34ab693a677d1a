/*
 * Builds map marker bitmaps and track textures from vehicles' realtime records.
 * createLabeledCarBitmap calls createHeadingCarBitmap, which calls createCarOverlayBitmap and then
 * rotateBitmap for icon id 0 only. Each stage inflates a layout, measures it and lays it out at
 * its natural size, and returns the view's drawing cache. The icon is chosen by end-date expiry
 * first, then alarm status, then switch bit 0x01. Vehicle status bit 0x10 then picks between the
 * plain and the a_ drawable sets.
 */
package app.vehicle.realtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.util.ArrayList;
import java.util.List;

public class CarMarkerFactory {
    /**
     * Gives one state per record, in input order. An alarm takes precedence over switch bit 0x01,
     * so a record with both gives 0. The values 0, 1 and 2 match the order of the speeding,
     * running and parking textures in getTrackTextures.
     */
    public static List<Integer> getMarkerStateList(List<ResourceProto.Realtimeinfo> infos) {
        List<Integer> stateList = new ArrayList<Integer>();
        for (ResourceProto.Realtimeinfo info : infos) {
            if (info.getAlarmstatus() > 0) {
                stateList.add(0);
            } else if ((info.getSwitch() & 0x01) > 0) {
                stateList.add(1);
            } else {
                stateList.add(2);
            }
        }
        return stateList;
    }

    public static List<BitmapDescriptor> getTrackTextures() {
        // Fresh descriptors are built on each call, and their order must stay aligned with the
        // state numbers from getMarkerStateList.
        List<BitmapDescriptor> textures = new ArrayList<BitmapDescriptor>();
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.amap_custom_texture_speeding));
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.amap_custom_texture_running));
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.amap_custom_texture_parking));
        return textures;
    }

    public static Bitmap createCarOverlayBitmap(Context context, ResourceProto.Realtimeinfo vehicle) {
        final View overlayView = LayoutInflater.from(context).inflate(R.layout.overlay_car, null);
        ImageView busIconView = overlayView.findViewById(R.id.ivOverlay);

        // A clear 0x10 bit selects the plain drawables and a set bit selects the a_ drawables. For
        // example, vehiclestatus 0x12 picks the a_ set.
        boolean isWorkTime = (vehicle.getVehiclestatus() & 0x10) <= 0;
        // Expiry outranks every other state and ignores the 0x10 bit. It depends on the server
        // time read by ExpiryUtil, so the same record can change icon over time.
        boolean overtime = ExpiryUtil.isExpired(vehicle.getEnddate());

        // Icon ids 1, 2 and 3 have their own drawable families. Every other id, including 0 and
        // negative ids, uses the default family.
        switch (vehicle.getIconid()) {
            case 1:
                if (overtime)
                    busIconView.setBackgroundResource(R.drawable.man_d);
                else if (vehicle.getAlarmstatus() > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.man_r);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_man_r);
                } else if ((vehicle.getSwitch() & 0x01) > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.man_g);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_man_g);
                } else {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.man_y);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_man_y);
                }
                break;
            case 2:
                if (overtime)
                    busIconView.setBackgroundResource(R.drawable.eng_d);
                else if (vehicle.getAlarmstatus() > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.eng_r);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_eng_r);
                } else if ((vehicle.getSwitch() & 0x01) > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.eng_g);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_eng_g);
                } else {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.eng_y);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_eng_y);
                }
                break;
            case 3:
                if (overtime)
                    busIconView.setBackgroundResource(R.drawable.ele_d);
                else if (vehicle.getAlarmstatus() > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.ele_r);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_ele_r);
                } else if ((vehicle.getSwitch() & 0x01) > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.ele_g);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_ele_g);
                } else {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.ele_y);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_ele_y);
                }
                break;
            default:
                if (overtime)
                    busIconView.setBackgroundResource(R.drawable.v_disable);
                else if (vehicle.getAlarmstatus() > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.r_0);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_r_0);
                } else if ((vehicle.getSwitch() & 0x01) > 0) {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.g_0);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_g_0);
                } else {
                    if (isWorkTime)
                        busIconView.setBackgroundResource(R.drawable.y_0);
                    else
                        busIconView.setBackgroundResource(R.drawable.a_y_0);
                }
                break;
        }
        // UNSPECIFIED specs let the layout take its natural size, and layout has to follow measure
        // so the view has bounds to draw into. With caching enabled, getDrawingCache builds the
        // cache on demand, and the returned bitmap belongs to the inflated view's cache.
        overlayView.setDrawingCacheEnabled(true);
        overlayView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        overlayView.layout(0, 0, overlayView.getMeasuredWidth(),
                overlayView.getMeasuredHeight());
        return overlayView.getDrawingCache();
    }

    public static Bitmap createHeadingCarBitmap(Context context, ResourceProto.Realtimeinfo vehicle) {
        Bitmap realBitmap = createCarOverlayBitmap(context, vehicle);
        // Only icon id 0 is rotated by the azimuth. Ids above 3 also draw from the default family
        // but stay upright.
        if (vehicle.getIconid() == 0) {
            return rotateBitmap(realBitmap, vehicle.getAzimuth());
        } else {
            return realBitmap;
        }
    }

    public static Bitmap createLabeledCarBitmap(Context context, ResourceProto.Realtimeinfo vehicle) {
        // The icon is produced first, with any heading rotation already applied, and is then
        // placed into a second layout that also shows the licence text.
        Bitmap iconBitmap = createHeadingCarBitmap(context, vehicle);
        final View overlayView = LayoutInflater.from(context).inflate(R.layout.overlay_view, null);
        ImageView busIconView = overlayView.findViewById(R.id.ivOverlay);
        TextView licenceView = overlayView.findViewById(R.id.tvOverlay);
        licenceView.setText(vehicle.getLicence());
        busIconView.setImageBitmap(iconBitmap);
        overlayView.setDrawingCacheEnabled(true);
        overlayView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        overlayView.layout(0, 0, overlayView.getMeasuredWidth(),
                overlayView.getMeasuredHeight());
        overlayView.buildDrawingCache();
        return overlayView.getDrawingCache();
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // An angle of 0 returns the same Bitmap object, not a copy.
        if (rotate == 0)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mt = new Matrix();
        // The rotation pivots on the centre and the target keeps the source size, so whatever is
        // rotated outside w by h is cut off. For example, a 40 by 20 image turned 90 degrees keeps
        // only its central 20 by 20 area.
        mt.setRotate(rotate, w / 2.0f, h / 2.0f);
        Bitmap rotated = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        Canvas c = new Canvas(rotated);
        c.drawBitmap(bitmap, mt, p);
        return rotated;
    }

    public static int getIconResForIndex(int index) {
        // Indexes 1, 2 and 3 map to xl04, xl02 and xl06. Any other index, including 0 and negative
        // indexes, falls to xl03.
        switch (index) {
            case 1:
                return R.drawable.xl04;
            case 2:
                return R.drawable.xl02;
            case 3:
                return R.drawable.xl06;
            default:
                return R.drawable.xl03;
        }
    }
}
