/*
 * Maps a record's terminal status bits and battery quantity to a power drawable, by way of an
 * intermediate type number.
 */
package app.vehicle.realtime;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

public class PowerIcons {
    public static int getPowerIconRes(ResourceProto.Realtimeinfo info) {
        int type = 0;
        // Terminal bit 0x04 overrides everything. Type 1 has no case of its own, so it returns
        // dianyuan1 through default.
        boolean isFengTiFlag = (info.getTerminalstatus() & 0x04) > 0;
        if (isFengTiFlag) {
            type = 1;
        } else {
            // A positive quantity sets the type to 5 for 40 and up, 6 for 38 to 39, 7 for 37, 8
            // for 36 and 9 for 1 to 35. For example, 37 gives dianyuan7.
            if (info.getBatteryquantity() > 0) {
                if (info.getBatteryquantity() >= 40)
                    type = 5;
                else if (info.getBatteryquantity() >= 38)
                    type = 6;
                else if (info.getBatteryquantity() >= 37)
                    type = 7;
                else if (info.getBatteryquantity() >= 36)
                    type = 8;
                else
                    type = 9;
            }

            // Bit 0x02 is checked only when the quantity is not positive, so a record that has
            // both shows its battery icon. Type 0 gives dianyuan3.
            if (type == 0) {
                boolean isLowInput = (info.getTerminalstatus() & 0x02) > 0;
                if (isLowInput) {
                    type = 2;
                }
            }
        }

        switch (type) {
            case 0:
            case 3:
                return R.drawable.dianyuan3;
            case 2:
                return R.drawable.dianyuan4;
            case 4:
                return R.drawable.dianyuan4;
            case 5:
                return R.drawable.dianyuan5;
            case 6:
                return R.drawable.dianyuan6;
            case 7:
                return R.drawable.dianyuan7;
            case 8:
                return R.drawable.dianyuan8;
            case 9:
                return R.drawable.dianyuan9;
            default:
                return R.drawable.dianyuan1;
        }
    }
}
