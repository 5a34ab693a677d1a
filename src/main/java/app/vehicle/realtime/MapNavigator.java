/*
 * Opens a coordinate given in millionths of a degree in a map app through a chooser. If starting
 * the chooser throws, it falls back to a web map page.
 */
package app.vehicle.realtime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sytaro.wx.R;

public class MapNavigator {
    public static void openLocationInMap(Context context, int longitude, int latitude) {
        try {
            // Latitude comes first in the geo URI. The float cast happens before the division, so
            // large values can lose their last digits, while 39908000 becomes 39.908.
            Uri uri = Uri.parse("geo:" + (float) latitude / 1E06 + "," + (float) longitude / 1E06);
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), context.getString(R.string.realtime_tracking_dialog_des_details)));
        } catch (Exception e) {
            Uri uri = Uri.parse("http://api.map.baidu.com/marker?location=" + (float) latitude / 1E06 + "," + (float) longitude / 1E06 + "&output=html&coord_type=wgs84&src=android");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
