/*
 * Drives the device-share and my-vehicle pages through MainActivity against the test backend
 * started before each test. Each test logs in, picks a drawer entry, waits until the page's list
 * holds the expected rows, pulls for more until the server has nothing left, then clicks a row and
 * checks the detail activity's intent. The fleet user's list grows in pages of 100 and then 60,
 * while the driver's two vehicles fit in one page.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainScreen;
import testsupport.TestBackend;

/** The vehicle lists: the device-share page (MyDeviceFragment) and other users' "my vehicles" (MyVehicleFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MyDeviceFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void sharePageListsTheVehiclesByGroupAndLicencePagedAndOpensTheDetail() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        MainScreen.drawer(main, R.drawable.icon_device_share);
        MyDeviceFragment page = (MyDeviceFragment) main.deviceShareFragment;
        // The first page holds 100 rows; pulling with false asks for the next page, which brings
        // the remaining 60.
        TestBackend.await(() -> page.items.size() == 100);
        MainScreen.pull(page.refreshView, false);
        TestBackend.await(() -> page.items.size() == 160);
        // the server holds them by id, groups 9, 9, 10 in turn: ordered, group 9's 107 come first
        assertEquals("浙C-201", page.items.get(0).getLicence());
        assertEquals("浙C-202", page.items.get(1).getLicence());
        // Index 106 is the last of group 9's 107 rows, so index 107 starts the next group with its
        // first licence.
        assertEquals(9, page.items.get(106).getGroupid());
        assertEquals("浙C-203", page.items.get(107).getLicence());
        MainScreen.pull(page.refreshView, false);
        // A pull past the last page adds nothing and toasts the no-content message instead.
        assertEquals(main.getString(R.string.action_network_connect_no_content), ShadowToast.getTextOfLatestToast());

        // getPositionForView maps the visible row back to its adapter position, so the expected
        // vehicle is the one the click targets.
        View row = page.listView.getChildAt(0);
        Realtimeinfo vehicle = page.items.get(page.listView.getPositionForView(row));
        page.listView.performItemClick(row, page.listView.getPositionForView(row), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the vehicle id and the whole Realtimeinfo, which must equal
        // the clicked item.
        assertEquals(vehicle.getVehicleid(), detail.getIntExtra("vehicleId", 0));
        assertEquals(vehicle, detail.getSerializableExtra("realtimeinfo"));
    }

    @Test
    public void aUserWithoutGroupsListsTheirVehiclesAndOpensTheDetail() {
        MainActivity main = MainScreen.open("driver", "driver123");
        MainScreen.drawer(main, R.drawable.icon_my_vehicle);
        // For this user the my-vehicle entry yields a MyVehicleFragment, which is read through its
        // view rather than its fields.
        assertEquals(MyVehicleFragment.class, main.myVehicleFragment.getClass());
        ListView list = main.myVehicleFragment.getView().findViewById(R.id.lvVehiclePreview);
        TestBackend.await(() -> list.getCount() == 2);
        assertEquals("苏A-1001", ((Realtimeinfo) list.getItemAtPosition(0)).getLicence());
        assertEquals("沪B-2002", ((Realtimeinfo) list.getItemAtPosition(1)).getLicence());
        // Both vehicles arrive in the first page, so the first pull already finds nothing more.
        MainScreen.pull((DropdownFreshView) main.myVehicleFragment.getView().findViewById(R.id.refresh_view), false);
        assertEquals(main.getString(R.string.action_network_connect_no_content), ShadowToast.getTextOfLatestToast());

        View row = list.getChildAt(1);
        list.performItemClick(row, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second vehicle, whose id the backend serves as 106.
        assertEquals(106, detail.getIntExtra("vehicleId", 0));
    }
}
