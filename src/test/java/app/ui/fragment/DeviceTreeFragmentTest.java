/*
 * Robolectric tests of the vehicle lists for the fleet user: the drawer's My Vehicle page
 * (DeviceTreeFragment) and the page of a single group (DeviceTreeActivity). MainScreen.open logs
 * in and builds the main screen, MainScreen.drawer picks a page by its icon, and MainScreen.pull
 * drives the refresh view to load one more page. Each tree's rootNode children hold Groupinfo
 * nodes first and Realtimeinfo vehicle nodes after them. Tapping a node starts either the group's
 * page or the vehicle detail, and the tests read those started intents.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytaro.lib.proto.ResourceProto.Groupinfo;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;
import com.sytaro.wx.ui.home.DeviceTreeActivity;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainScreen;
import testsupport.TestBackend;

/** The vehicle tree of a role-1 user (DeviceTreeFragment) and of one of its groups (DeviceTreeActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DeviceTreeFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void groupsThenVehiclesPagedOpenTheGroupOrTheDetail() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        MainScreen.drawer(main, R.drawable.icon_my_vehicle);
        DeviceTreeFragment page = (DeviceTreeFragment) main.myVehicleFragment;
        // 101 children means the one group node plus a first page of 100 vehicles.
        TestBackend.await(() -> page.rootNode.getChildren().size() == 101);
        assertEquals("浙江车队", ((Groupinfo) page.rootNode.getChildren().get(0).getValue()).getName());

        MainScreen.pull(page.refreshView, false);
        // The second page brings 60 more, 161 in all, so the list now holds 160 vehicles.
        TestBackend.await(() -> page.rootNode.getChildren().size() == 161);
        MainScreen.pull(page.refreshView, false);
        // A third pull finds nothing more, which the no-content toast reports.
        assertEquals(main.getString(R.string.action_network_connect_no_content), ShadowToast.getTextOfLatestToast());

        // Child 1 is the first vehicle, since the only group node sits at index 0.
        TreeNode vehicle = page.rootNode.getChildren().get(1);
        vehicle.getViewHolder().getView().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped vehicle's id as the "vehicleId" extra.
        assertEquals(((Realtimeinfo) vehicle.getValue()).getVehicleid(), detail.getIntExtra("vehicleId", 0));

        page.rootNode.getChildren().get(0).getViewHolder().getView().performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceTreeActivity.class.getName(), group.getComponent().getClassName());
        // The group node passes its id 9 and its name to the group page.
        assertEquals(9, group.getIntExtra("groupid", 0));
        assertEquals("浙江车队", group.getStringExtra("groupname"));
    }

    @Test
    public void aGroupMissingFromTheCachedListLeavesTheVehicles() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        // the cached list is older than the user's group 9
        List<Groupinfo> cached = new ArrayList<>(MainApplication.getInstance().getGroupList());
        cached.removeIf(group -> group.getId() == 9);
        MainApplication.getInstance().saveGroupList(cached);

        MainScreen.drawer(main, R.drawable.icon_my_vehicle);
        DeviceTreeFragment page = (DeviceTreeFragment) main.myVehicleFragment;
        TestBackend.await(() -> page.rootNode.getChildren().size() == 100);
        assertTrue(page.rootNode.getChildren().get(0).getValue() instanceof Realtimeinfo);
    }

    @Test
    public void aGroupShowsItsSubGroupsThenItsVehiclesPaged() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        // as the group node of the vehicle tree opens it
        DeviceTreeActivity.startWithGroup(main, 9, "浙江车队");
        // The started intent is fed into a newly built DeviceTreeActivity, so the page reads its
        // group id and name from that intent.
        DeviceTreeActivity tree = Robolectric.buildActivity(DeviceTreeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("浙江车队", tree.titleView.getText().toString());
        // One sub-group node comes first, then the first 100 of group 9's vehicles, each checked
        // to carry group id 9.
        TestBackend.await(() -> tree.rootNode.getChildren().size() == 101);
        assertEquals("杭州分队", ((Groupinfo) tree.rootNode.getChildren().get(0).getValue()).getName());
        for (TreeNode node : tree.rootNode.getChildren().subList(1, 101)) {
            assertEquals(9, ((Realtimeinfo) node.getValue()).getGroupid());
        }
        // 107 of the fleet's vehicles are in group 9
        MainScreen.pull(tree.refreshView, false);
        // 107 vehicles plus the one sub-group give 108 children after the second page.
        TestBackend.await(() -> tree.rootNode.getChildren().size() == 108);

        TreeNode last = tree.rootNode.getChildren().get(107);
        last.getViewHolder().getView().performClick();
        Intent detail = shadowOf(tree).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // From the group page, the detail intent carries the vehicle's licence.
        assertEquals(((Realtimeinfo) last.getValue()).getLicence(), detail.getStringExtra("licence"));
        tree.rootNode.getChildren().get(0).getViewHolder().getView().performClick();
        // The sub-group node opens its own page with group id 10.
        assertEquals(10, shadowOf(tree).getNextStartedActivity().getIntExtra("groupid", 0));
    }
}
