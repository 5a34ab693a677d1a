/*
 * Tests one screen reached from More under two menu icons, which is titled and filled as mileage
 * or as work time. Each test opens the screen the way a user does, waits for the first month's
 * rows, and fetches the same day briefs through the resource client. It then recomputes every row,
 * the subtotal and the chart from those briefs and compares them with the adapter and the trend
 * chart. Picking another month from the period spinner triggers a new request, so each switch is
 * followed by a wait before anything is read.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.vos.RuntimeMilageVo;

import java.util.List;

import org.junit.Test;

public class RuntimeMileageActivityTest extends MoreScreens {
    @Test
    public void mileageOfAChosenMonthShowsDailyBarsAndATableWithSubtotal() throws Exception {
        RuntimeMileageActivity mileage = open(101, "苏A-1001", R.drawable.more_mileage, RuntimeMileageActivity.class);
        assertEquals("苏A-1001-里程统计", mileage.titleText.getText().toString());
        await(() -> mileage.adapter.getCount() > 0);

        // Briefs of the month before this one, which is what spinner position 1 is expected to
        // load.
        List<ResourceProto.Daybrief> briefs = briefs(mileage, 101, 1);
        int days = briefs.size();
        mileage.periodSpinner.setSelection(1);
        // The adapter still holds the current month at first. Waiting until row 0's date equals
        // the first brief's date (its first 10 characters, yyyy-MM-dd) keeps the test from reading
        // the old rows.
        await(() -> ((RuntimeMilageVo) mileage.adapter.getItem(0)).getDay().startsWith(briefs.get(0).getDtime().substring(0, 10)));
        // One row per brief plus the closing subtotal row.
        assertEquals(days + 1, mileage.adapter.getCount());
        for (int i = 0; i < days; i++) {
            RuntimeMilageVo row = (RuntimeMilageVo) mileage.adapter.getItem(i);
            ResourceProto.Daybrief brief = briefs.get(i);
            // A day's section is that day's cumulative mileage minus its start value, from metres
            // to km. For example, 125430 - 120000 = 5430 m gives "5.4 km".
            assertEquals(tenth(brief.getMileage() - brief.getDmileage(), 1000) + " km", row.getSection());
            assertEquals(tenth(brief.getMileage(), 1000) + " km", row.getTotal());
        }
        RuntimeMilageVo subtotal = (RuntimeMilageVo) mileage.adapter.getItem(days);
        assertEquals("小计", subtotal.getDay());
        // The subtotal spans from the first day's start value to the last day's cumulative value.
        // The 0.11 tolerance absorbs the one-decimal rounding of the shown text.
        float sum = (briefs.get(days - 1).getMileage() - briefs.get(0).getDmileage()) / 1000f;
        assertEquals(sum, Float.parseFloat(subtotal.getSection().replace(" km", "")), 0.11);

        assertEquals(days, mileage.trendChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(days + 0.5f, mileage.trendChart.getXAxis().getAxisMaximum(), 0);
        // Bars sit at x = 1..days, so x 3 of dataset 0 is the third row (index 2). The axis
        // maximum of days + 0.5 leaves half a bar of room after the last one.
        mileage.trendChart.highlightValue(3, 0);
        RuntimeMilageVo third = (RuntimeMilageVo) mileage.adapter.getItem(2);
        assertEquals(third.getDay() + "\n日里程:" + third.getSection(), text((View) mileage.trendChart.getMarker(), R.id.tv_content));
    }

    @Test
    public void runtimeCountsHoursOfTheCurrentMonthAndNoneOfAMonthWithoutRecords() throws Exception {
        // Same activity class, opened through the runtime icon, so the title and the units switch
        // to hours.
        RuntimeMileageActivity runtime = open(102, "苏A-1002", R.drawable.more_runtime, RuntimeMileageActivity.class);
        assertEquals("苏A-1002-工作时间", runtime.titleText.getText().toString());
        await(() -> runtime.adapter.getCount() > 0);
        List<ResourceProto.Daybrief> briefs = briefs(runtime, 102, 0);
        assertEquals(briefs.size() + 1, runtime.adapter.getCount());
        ResourceProto.Daybrief first = briefs.get(0);
        // Runtime counts seconds. For example, 36000 - 28800 = 7200 s gives "2.0 h".
        assertEquals(tenth(first.getRuntime() - first.getDruntime(), 3600) + " h", ((RuntimeMilageVo) runtime.adapter.getItem(0)).getSection());

        // five months back, before the vehicle's records
        runtime.periodSpinner.setSelection(5);
        // The new month's request must finish before the assertions, since an empty answer clears
        // both the chart and the table.
        settle();
        assertNull(runtime.trendChart.getData());
        assertEquals(0, runtime.adapter.getCount());
    }
}
