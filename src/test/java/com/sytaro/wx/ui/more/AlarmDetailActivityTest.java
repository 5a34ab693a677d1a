/*
 * Robolectric test for the alarm list of a vehicle's More screen. MoreScreens opens the screen,
 * lets work finish and picks the month of the newest matching record. The test then filters by
 * alarm type and checks each row's month and name, the end of paging, and that a row opens a
 * chooser for a map location.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlarmDetailActivityTest extends MoreScreens {
    @Test
    public void alarmsOfAMonthAndTypeAreNamedByTheirBitsAndOpenTheirPlace() throws Exception {
        AlarmDetailActivity alarms = open(105, "沪B-2001", R.drawable.more_alarm, AlarmDetailActivity.class);
        ListView list = alarms.findViewById(R.id.lv_alarm_list);
        settle();

        // the month of the newest fatigue-driving alarm (bit 0x04), the type spinner's fourth entry
        String newest = pickNewestMonth(alarms, alarms.findViewById(R.id.sp_select_time),
                ResourceProto.Realtimeinfo.newBuilder().setVehicleid(105).setAlarmstatusand(4));
        ((Spinner) alarms.findViewById(R.id.sp_select_type)).setSelection(3);
        settle();
        // The newest record of the month is the list's last item.
        assertEquals(newest, ((ResourceProto.Realtimeinfo) list.getItemAtPosition(list.getCount() - 1)).getDtime());
        for (int i = 0; i < list.getCount(); i++) {
            // substring(0, 7) is the "yyyy-MM" month of the dtime, so every row must fall in the
            // picked month.
            assertTrue(((ResourceProto.Realtimeinfo) list.getItemAtPosition(i)).getDtime().startsWith(newest.substring(0, 7)));
            assertEquals("疲劳驾驶", cell(list, i, R.id.tvAlarmType).trim());
        }

        pullUpAtEnd(list, alarms.findViewById(R.id.refresh_view));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        ResourceProto.Realtimeinfo first = (ResourceProto.Realtimeinfo) list.getItemAtPosition(0);
        list.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(alarms).getNextStartedActivity();
        // The location is latitude from positiony and longitude from positionx, both in millionths
        // of a degree and cast to float: positiony 32060000 gives 32.06.
        assertEquals("geo:" + (float) first.getPositiony() / 1E06 + "," + (float) first.getPositionx() / 1E06,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
