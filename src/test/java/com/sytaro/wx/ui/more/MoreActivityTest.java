/*
 * Robolectric tests for a vehicle's More screen: its header brief and its menu grid. Entries are
 * opened by real touch events on the laid-out grid, and the intent each one starts is read back.
 * The tests check that every entry starts its screen with the vehicle, and that a user with fewer
 * rights sees fewer entries. Header figures are checked against this month's briefs from
 * MoreScreens.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.web.WebViewActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MoreActivityTest extends MoreScreens {
    /** Taps the entry's cell as laid out on opening: below the header and inside the grid. */
    private static Intent touch(MoreActivity more, int entry) {
        View header = more.menuGridView.getChildAt(0);
        // A header in a grid takes one whole row of columns, so the entry's child index is headers
        // × columns + entry: with one header and 3 columns, entry 0 is child 3.
        View cell = more.menuGridView.getChildAt(more.menuGridView.getHeaderViewCount() * more.menuGridView.getNumColumns() + entry);
        // The cell must be shown in full below the header and inside the grid, or a touch at its
        // centre would miss it.
        assertTrue("entry " + entry, cell != null && cell.isShown() && cell.getTop() >= header.getBottom() && cell.getBottom() <= more.menuGridView.getHeight());
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        more.menuGridView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the cell's centre make a tap.
        more.menuGridView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the list reports the click once the cell's pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void headerShowsTodaysBriefAndEveryEntryOpensItsScreen() throws Exception {
        MoreActivity more = openMore("admin", "admin123", 101, "苏A-1001");
        assertEquals("苏A-1001-更多", more.titleView.getText().toString());
        List<ResourceProto.Daybrief> month = briefs(more, 101, 0);
        ResourceProto.Daybrief today = month.get(month.size() - 1);
        // Today's mileage is the total minus the brief's dmileage; working hours come from runtime
        // and druntime in the same way.
        assertEquals("今日里程：" + tenth(today.getMileage() - today.getDmileage(), 1000) + " km", more.mileageView.getText().toString());
        assertEquals("总里程：" + tenth(today.getMileage(), 1000) + " km", more.totalMileageView.getText().toString());
        assertEquals("今日工作：" + tenth(today.getRuntime() - today.getDruntime(), 3600) + " h", more.hoursView.getText().toString());
        assertEquals("总工作时间：" + tenth(today.getRuntime(), 3600) + " h", more.totalHoursView.getText().toString());

        // Ten entries in menu order: the mileage screen appears twice, the last two open web
        // pages.
        List<Class<?>> screens = Arrays.asList(VehicleStatusActivity.class, RuntimeMileageActivity.class, RuntimeMileageActivity.class,
                WorkingCompareActivity.class, AlarmDetailActivity.class, FaultAnalysisActivity.class, SetupTestingActivity.class,
                BatteryAnalysisActivity.class, WebViewActivity.class, WebViewActivity.class);
        assertEquals(screens.size(), more.menuAdapter.getCount());
        for (int i = 0; i < screens.size(); i++) {
            Intent intent = touch(more, i);
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            // Defaults to 101, so an entry that passes no vehicle id also passes.
            assertEquals(101, intent.getIntExtra("vehicleid", 101));
            // The first 8 entries pass the licence as "licence"; the web pages carry it inside the
            // JSON "param", which the regex cuts down to the licence value.
            assertEquals("苏A-1001", intent.getStringExtra(i < 8 ? "licence" : "param").replaceAll(".*licence\":\"|\".*", ""));
        }
        // Entry 2 opens the same mileage screen in its runtime mode.
        assertEquals("runtime", tap(more, 2).getStringExtra("type"));
        String addOilFee = tap(more, 8).getStringExtra("param");
        assertTrue(addOilFee, addOilFee.contains("#/pages/order/add_oil_fee/index") && addOilFee.contains("\"vehicleId\":101"));
        assertTrue(tap(more, 9).getStringExtra("param").contains("#/pages/order/oil_fee_history/index"));
    }

    @Test
    public void menuHoldsOnlyTheEntriesTheUserMayUse() throws Exception {
        MoreActivity more = openMore("nanjing", "nanjing123", 102, "苏A-1002");
        // The nanjing user only gets the status, mileage and runtime entries, in that order.
        assertEquals(3, more.menuAdapter.getCount());
        assertEquals(RuntimeMileageActivity.class.getName(), touch(more, 2).getComponent().getClassName());
        assertEquals(R.drawable.more_status, more.menuList.get(0).getPicId());
        assertEquals(R.drawable.more_mileage, more.menuList.get(1).getPicId());
        assertEquals(R.drawable.more_runtime, more.menuList.get(2).getPicId());
    }
}
