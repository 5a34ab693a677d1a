/*
 * Robolectric tests for a vehicle's battery chart. Checkboxes add or remove line series, and a
 * marker shows the values of a highlighted point's record. The tests also check that points stand
 * at their records' times on the x axis. Start and end pickers set the time range and reject a
 * future start or an end before the start. After each change the tests wait for the chart data and
 * for the progress dialog to close before reading the chart.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import app.picker.DateTimePicker;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BatteryAnalysisActivityTest extends MoreScreens {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600000L;

    @Test
    public void todaysSeriesFollowTheirBoxesAndTheMarkerShowsAPointsValues() throws Exception {
        BatteryAnalysisActivity battery = open(101, "苏A-1001", R.drawable.more_battery_analysis, BatteryAnalysisActivity.class);
        await(() -> battery.chart.getData() != null);
        // Only two series are shown on opening.
        assertEquals(2, battery.chart.getData().getDataSetCount());

        for (View box : new View[] {battery.chargeCurrentCheckBox, battery.chargeElectricityCheckBox, battery.dischargeCurrentCheckBox,
                battery.dischargeElectricityCheckBox, battery.acVoltageCheckBox}) {
            box.performClick();
        }
        // Each of the five boxes adds one series: 2 + 5 = 7.
        assertEquals(7, battery.chart.getData().getDataSetCount());
        // The temperature box was on, so this click removes its series and leaves 6, with the AC
        // voltage series last at index 5.
        battery.temperatureCheckBox.performClick();
        LineData lines = battery.chart.getData();
        assertEquals(6, lines.getDataSetCount());
        assertEquals("交流电压", lines.getDataSetByIndex(5).getLabel());

        // the first point of the day, while the vehicle charges
        Entry first = lines.getDataSetByIndex(0).getEntryForIndex(0);
        ResourceProto.Realtimeinfo record = (ResourceProto.Realtimeinfo) first.getData();
        // Highlights the first point of the first series, which puts the chart's marker on it.
        battery.chart.highlightValue(first.getX(), 0);
        View marker = (View) battery.chart.getMarker();
        assertEquals(record.getDtime(), text(marker, R.id.tv_dtime));
        // With the temperature series off, the marker hides its temperature row.
        assertEquals(View.GONE, marker.findViewById(R.id.ll_device_temperature).getVisibility());
        // The voltage is oilusage in tenths: 245 shows as "24.5 V".
        assertEquals(record.getOilusage() / 10f + " V", text(marker, R.id.tv_device_voltage));
        // The AC voltage is twice the rawdata's "vac" as a float: vac 110 shows as "220.0 V".
        assertEquals((float) new JSONObject(record.getRawdata()).getInt("vac") * 2 + " V", text(marker, R.id.tv_ac_voltage));
    }

    @Test
    public void pointsStandAtTheirRecordsTimes() throws Exception {
        BatteryAnalysisActivity battery = open(101, "苏A-1001", R.drawable.more_battery_analysis, BatteryAnalysisActivity.class);
        // Waits for both the first data and the end of loading, so the pick below is not overtaken
        // by the opening request.
        await(() -> battery.chart.getData() != null && !battery.progressDialog.isShowing());
        // from this time yesterday on: a record each 15 minutes
        pick(battery.startTimeLayout, battery.startTimePicker, System.currentTimeMillis() - DAY);
        await(() -> !battery.progressDialog.isShowing());

        SimpleDateFormat second = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayTime = new SimpleDateFormat("dd日HH:mm");
        XAxis axis = battery.chart.getXAxis();
        ILineDataSet temperature = battery.chart.getData().getDataSetByIndex(0);
        // A day of records at one each 15 minutes is 96 points, so more than 90 shows the whole
        // range arrived.
        assertTrue(temperature.getEntryCount() > 90);
        for (int i = 0; i < temperature.getEntryCount(); i++) {
            Entry point = temperature.getEntryForIndex(i);
            long time = second.parse(((ResourceProto.Realtimeinfo) point.getData()).getDtime()).getTime();
            // The axis formatter turns a point's x back into its record's day and time.
            assertEquals(dayTime.format(new Date(time)), axis.getValueFormatter().getFormattedValue(point.getX(), axis));
            if (i > 0) {
                Entry before = temperature.getEntryForIndex(i - 1);
                long timeBefore = second.parse(((ResourceProto.Realtimeinfo) before.getData()).getDtime()).getTime();
                // The gap between neighbouring x values equals the gap between their records'
                // times in milliseconds, within one second: 15 minutes apart gives 900,000.
                assertEquals(time - timeBefore, point.getX() - before.getX(), 1000);
            }
        }
    }

    @Test
    public void pickersRejectAFutureStartAndAnEndBeforeTheStartAndTellOfNoData() throws Exception {
        BatteryAnalysisActivity battery = open(101, "苏A-1001", R.drawable.more_battery_analysis, BatteryAnalysisActivity.class);
        await(() -> battery.chart.getData() != null && !battery.progressDialog.isShowing());
        long now = System.currentTimeMillis();

        pick(battery.startTimeLayout, battery.startTimePicker, now + DAY);
        // A start one day ahead is refused and the range is left as it was.
        assertEquals("开始时间不能晚于当前时间", ShadowToast.getTextOfLatestToast());
        pick(battery.endTimeLayout, battery.endTimePicker, now - DAY);
        // The end one day back lies before the current start, so it is refused.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        pick(battery.startTimeLayout, battery.startTimePicker, now - 60 * DAY);
        await(() -> !battery.progressDialog.isShowing());
        pick(battery.endTimeLayout, battery.endTimePicker, now - 59 * DAY);
        // 60 to 59 days back has no records, which the screen reports in a toast.
        await(() -> "所选时间段没有数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the picker through its field, turns its wheels to time and confirms. */
    private static void pick(View field, DateTimePicker picker, long time) {
        field.performClick();
        picker.setDate(new Date(time));
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so the picker's confirmation is handled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
