/*
 * Turns an alarm bit mask into display text by appending one string resource for each recognised
 * bit, or a single resource when the mask is zero or negative.
 */
package app.vehicle.realtime;

import android.content.Context;

import com.sytaro.wx.R;

public class AlarmTextHelper {
    public static String getAlarmDescription(Context context, int alarmStatus) {
        String alarmDesc = "";
        // Zero and negative masks, including any mask with the top bit set, take this branch, so
        // none of the bit checks run for them.
        if (alarmStatus <= 0)
            alarmDesc = context.getString(R.string.my_vehicle_baojing_wu);
        else {
            // Checks run from the low bit to the high bit and append with no separator, so 0x03
            // gives the 0x01 text followed by the 0x02 text. Bits 0x08 and 0x80, and bits 0x400
            // and above, add nothing, so a mask of only 0x08 returns an empty string.
            if ((alarmStatus & 0x01) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_jingjibaojing);
            }
            if ((alarmStatus & 0x02) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_chaosu);
            }
            if ((alarmStatus & 0x04) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_pilaojiashi);
            }
            if ((alarmStatus & 0x10) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_youliangtubian);
            }
            if ((alarmStatus & 0x20) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_fangcaibaojing);
            }
            if ((alarmStatus & 0x40) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_huanka);
            }
            if ((alarmStatus & 0x100) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_yuejie);
            }
            if ((alarmStatus & 0x200) > 0) {
                alarmDesc += context.getString(R.string.my_vehicle_baojing_waisheguzhang);
            }
        }
        return alarmDesc;
    }
}
