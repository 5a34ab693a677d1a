/*
 * Checks the screen that compares charge, run and power time per day for vehicle 105 in the
 * current month. It fetches the same day briefs, recomputes each row's three durations in hours,
 * and checks the subtotal, the cumulative row and the line chart. It then picks a month before any
 * records and expects an empty chart and table.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.vos.WorkingCompareVo;

import java.util.List;

import org.junit.Test;

public class WorkingCompareActivityTest extends MoreScreens {
    @Test
    public void chargeRunAndPowerTimeShowAsDailyLinesAndATableAndNoneForAMonthWithoutRecords() throws Exception {
        WorkingCompareActivity compare = open(105, "沪B-2001", R.drawable.more_runtime_charging_power, WorkingCompareActivity.class);
        await(() -> compare.compareAdapter.getCount() > 0);

        List<ResourceProto.Daybrief> briefs = briefs(compare, 105, 0);
        int days = briefs.size();
        // Two closing rows follow the days: a subtotal and a cumulative total.
        assertEquals(days + 2, compare.compareAdapter.getCount());
        for (int i = 0; i < days; i++) {
            WorkingCompareVo row = (WorkingCompareVo) compare.compareAdapter.getItem(i);
            ResourceProto.Daybrief brief = briefs.get(i);
            // Each duration is a day's cumulative seconds minus that day's start value, shown in
            // hours to one decimal.
            assertEquals(tenth(brief.getChargetime() - brief.getDchargetime(), 3600) + " h", row.getChargetime());
            assertEquals(tenth(brief.getRuntime() - brief.getDruntime(), 3600) + " h", row.getRuntime());
            assertEquals(tenth(brief.getPowertime() - brief.getDpowertime(), 3600) + " h", row.getPowertime());
        }
        WorkingCompareVo subtotal = (WorkingCompareVo) compare.compareAdapter.getItem(days);
        assertEquals("小计", subtotal.getDay());
        ResourceProto.Daybrief last = briefs.get(days - 1);
        // The 0.11 tolerance covers the one-decimal rounding of the shown subtotal.
        assertEquals((last.getRuntime() - briefs.get(0).getDruntime()) / 3600f, Float.parseFloat(subtotal.getRuntime().replace(" h", "")), 0.11);
        WorkingCompareVo cumulative = (WorkingCompareVo) compare.compareAdapter.getItem(days + 1);
        assertEquals("累计时间", cumulative.getDay());
        // The cumulative row shows the last day's running total itself, not a difference.
        assertEquals(tenth(last.getPowertime(), 3600) + " h", cumulative.getPowertime());

        LineData lines = compare.trendChart.getData();
        // Dataset 2 is the power-time line, with one entry per day.
        assertEquals("通电时间", lines.getDataSetByIndex(2).getLabel());
        assertEquals(days, lines.getDataSetByIndex(2).getEntryCount());
        // Lines use x = 1..days, so x 1 of dataset 1 is the first row's run time.
        compare.trendChart.highlightValue(1, 1);
        WorkingCompareVo first = (WorkingCompareVo) compare.compareAdapter.getItem(0);
        assertEquals(first.getDay() + "\n工作时间:" + first.getRuntime(), text((View) compare.trendChart.getMarker(), R.id.tv_content));

        // five months back, before the vehicle's records
        compare.periodSpinner.setSelection(5);
        // Waits for the request of the month five back, whose empty answer clears the chart and
        // the table.
        settle();
        assertNull(compare.trendChart.getData());
        assertEquals(0, compare.compareAdapter.getCount());
    }
}
