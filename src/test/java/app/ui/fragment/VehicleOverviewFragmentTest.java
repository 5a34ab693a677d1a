/*
 * Checks the role-1 first page of today's vehicle briefs. It fills 100 briefs for the fleet user,
 * groups them under header rows in a grid, pages to 160 with a pull and then stops with a
 * no-content toast. A refreshing pull resets the list to its first page, after which clicking a
 * brief's cell opens the detail activity with that vehicle's licence and id.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainScreen;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class VehicleOverviewFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void todaysBriefsUnderGroupHeadersPageByPullAndOpenTheirDetail() {
        // a role-1 user's first page; the fleet user has 160 vehicles in two groups
        MainActivity main = MainScreen.open("fleet", "fleet123");
        VehicleOverviewFragment page = (VehicleOverviewFragment) main.vehicleOverviewFragment;
        TestBackend.await(() -> page.daybriefs.size() == 100);
        // Every brief's dtime must begin with the device's current date as yyyy-MM-dd, so the page
        // holds only today's briefs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Daybrief brief : page.daybriefs) {
            assertTrue(brief.getDtime().startsWith(today));
        }
        // Lets the grid lay out its children before they are read.
        MainScreen.frame(100);
        // the grid's first row is the first group's header
        assertEquals("浙江车队", ((TextView) ((View) page.gridView.getChildAt(0).getTag()).findViewById(R.id.tv_name)).getText().toString());

        MainScreen.pull(page.refreshView, false);
        TestBackend.await(() -> page.daybriefs.size() == 160);
        // The last of the 160 briefs belongs to group 10.
        assertEquals(10, page.daybriefs.get(159).getGroupid());
        MainScreen.pull(page.refreshView, false);
        assertEquals(main.getString(R.string.action_network_connect_no_content), ShadowToast.getTextOfLatestToast());

        // Pulling with true refreshes from the first page, so the list drops back to 100 briefs.
        MainScreen.pull(page.refreshView, true);
        TestBackend.await(() -> page.daybriefs.size() == 100);
        MainScreen.frame(100);
        // Child 0 carries the first group's header, so child 1 is the first brief's cell, which is
        // why its id is compared with daybriefs.get(0).
        View cell = page.gridView.getChildAt(1);
        String licence = ((TextView) cell.findViewById(R.id.tvLicence)).getText().toString();
        page.gridView.performItemClick(cell, page.gridView.getPositionForView(cell), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(licence, detail.getStringExtra("licence"));
        assertEquals(page.daybriefs.get(0).getVehicleid(), detail.getIntExtra("vehicleId", 0));
    }
}
