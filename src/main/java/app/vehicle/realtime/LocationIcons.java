/*
 * Picks a location drawable from vehicle status bit 0x10. When that bit is clear it then uses
 * antenna bit 0x01, and when it is set it uses the altitude.
 */
package app.vehicle.realtime;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

public class LocationIcons {
    public static final int getLocationIconRes(ResourceProto.Realtimeinfo info) {
        boolean isOffset = (info.getVehiclestatus() & 0x10) <= 0;
        if (isOffset) {
            boolean isAntennaOK = (info.getAntennastatus() & 0x01) > 0;
            if (isAntennaOK)
                return R.drawable.dingwei_g1;
            else
                return R.drawable.dingwei_g0;
        } else {
            // An altitude of -1 counts only when the field is present, so a record with no
            // altitude gets dingwei_a1.
            boolean isNoAltitude = info.hasAltitude() && info.getAltitude() == -1;
            if (isNoAltitude)
                return R.drawable.dingwei_a0;
            else
                return R.drawable.dingwei_a1;
        }
    }
}
