/*
 * Sets the backgrounds of seven status views for one realtime record. The location, power and
 * service icons come from LocationIcons, PowerIcons and ExpiryUtil, and the other four are decided
 * inline from a single bit or a value above zero.
 */
package app.vehicle.realtime;

import android.widget.ImageView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

public class StatusIconBinder {
    public static void bindStatusIcons(ResourceProto.Realtimeinfo info,
            ImageView locationStatusView,
            ImageView onlineStatusView,
            ImageView parkingStatusView,
            ImageView powerStatusView,
            ImageView alarmStatusView,
            ImageView lockStatusView,
            ImageView serviceStatusView) {
        locationStatusView.setBackgroundResource(LocationIcons.getLocationIconRes(info));
        // The online icon uses antenna bit 0x04, and the parking icon uses switch bit 0x01, the
        // same bit that gives state 1 in CarMarkerFactory.
        onlineStatusView.setBackgroundResource(((info.getAntennastatus() & 0x04) > 0) ? R.drawable.zaixian1 : R.drawable.zaixian0);
        parkingStatusView.setBackgroundResource(((info.getSwitch() & 0x01) > 0) ? R.drawable.tingche1 : R.drawable.tingche0);
        powerStatusView.setBackgroundResource(PowerIcons.getPowerIconRes(info));
        alarmStatusView.setBackgroundResource(info.getAlarmstatus() > 0 ? R.drawable.baojing1 : R.drawable.baojing0);
        lockStatusView.setBackgroundResource(info.getRelay() > 0 ? R.drawable.suo1 : R.drawable.suo0);
        // The service icon depends on the server time when this runs, so binding the same record
        // again later can change it.
        serviceStatusView.setBackgroundResource(ExpiryUtil.getServiceIconRes(info.getEnddate()));
    }
}
