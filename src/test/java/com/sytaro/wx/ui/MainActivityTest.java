/*
 * Drives MainActivity's drawer, page switching, page memory, dial links, back handling, user
 * change and first-page loading against the test backend. Helpers log in through a throwaway
 * BaseActivity, build the activity through an ActivityController kept in controller for recreate
 * and destroy, and tap drawer rows by list position. Robolectric runs posted work only when its
 * main looper is advanced, so each helper idles that looper after acting, and settle also draws
 * the window so the drawer's slide advances.
 */
package com.sytaro.wx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.permission.PrefsHelper;
import app.ui.fragment.AboutUsFragment;
import app.ui.fragment.DeviceMapFragment;
import app.ui.fragment.DeviceTreeFragment;
import app.ui.fragment.HelpFragment;
import app.ui.fragment.ModifyPasswordFragment;
import app.ui.fragment.MyDeviceFragment;
import app.ui.fragment.VehicleOverviewFragment;

import backend.BackendServer;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.MenuVo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MainActivityTest {
    /**
     * Kept so a test can end sessions on the server side.
     */
    private BackendServer server;
    /**
     * Controller of the latest opened activity, used to recreate it or run it down to destroyed.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    /** Logs in and opens the main screen; no group list is cached yet, so role 1 fetches it there. */
    private MainActivity main(String user, String password) {
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), user, password);
        return open();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work posted during creation, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void tap(MainActivity main, int position) {
        // List positions sit one past the menuItems indices: position 1 shows the page of
        // menuItems.get(0), and position menuItems.size() is the last item.
        shadowOf(main.menuListView).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one page shown in the content frame. */
    private Fragment shownPage(MainActivity main) {
        Fragment shown = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                // Fails if more than one fragment is visible; returns null if none is.
                assertNull("two pages shown", shown);
                shown = page;
            }
        }
        return shown;
    }

    /** Lets the drawer slide to its end: Robolectric draws no frames, and the slide moves on when drawn. */
    private void settle(MainActivity main) {
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Drawing onto a 1 by 1 bitmap is enough to produce a frame; three rounds of half a
            // second let the slide finish.
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private void back(MainActivity main) {
        // A full press is a down event then an up event; idling afterwards runs whatever the press
        // posted.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsAndHeaderFollowTheRole() {
        MainActivity admin = main("admin", "admin123");
        // The admin drawer has 8 entries and starts with the vehicle overview.
        assertEquals(8, admin.menuItems.size());
        assertEquals(R.drawable.icon_vehicle_overview, admin.menuItems.get(0).getPicId());
        assertEquals("管理员，您好", admin.nickNameView.getText().toString());
        assertEquals(View.VISIBLE, admin.corpNameView.getVisibility());
        assertEquals("华东高空作业设备租赁有限公司", admin.corpNameView.getText().toString());

        // Logs in again as the driver, using the admin screen as context, then clears the nick
        // name to check the greeting's fallback.
        TestBackend.login(admin, "driver", "driver123");
        MainApplication.getInstance().getUserInfo().setNick_name(null);
        MainActivity driver = open();
        assertEquals(7, driver.menuItems.size());
        for (MenuVo item : driver.menuItems) {
            assertFalse(item.getPicId() == R.drawable.icon_vehicle_overview);
        }
        // With no nick name, the greeting uses the login name.
        assertEquals("driver，您好", driver.nickNameView.getText().toString());
        // For the driver the company line is hidden.
        assertEquals(View.INVISIBLE, driver.corpNameView.getVisibility());
    }

    @Test
    public void eachItemShowsItsPageAndHidesTheOthers() {
        MainActivity main = main("admin", "admin123");
        // Positions 1 to 7 map to these pages in order.
        Class<?>[] pages = {VehicleOverviewFragment.class, DeviceMapFragment.class, DeviceTreeFragment.class,
                ModifyPasswordFragment.class, MyDeviceFragment.class, AboutUsFragment.class, HelpFragment.class};
        for (int position = 1; position <= pages.length; position++) {
            tap(main, position);
            assertSame(pages[position - 1], shownPage(main).getClass());
        }
        tap(main, 1);
        // Returning to position 1 shows the same overview instance, so pages are reused rather
        // than rebuilt.
        assertSame(main.vehicleOverviewFragment, shownPage(main));
    }

    @Test
    public void lastPageIsRestoredOnTheNextStartAndAloneAfterARecreation() {
        MainActivity main = main("admin", "admin123");
        // Position 3 is the device tree page, which is remembered.
        tap(main, 3);
        // the password page is not remembered
        tap(main, 4);
        // as after a rotation
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(DeviceTreeFragment.class, shownPage(controller.get()).getClass());
        // Runs the activity down so the next open starts fresh and reads the remembered selection
        // from preferences.
        controller.pause().stop().destroy();

        assertSame(DeviceTreeFragment.class, shownPage(open()).getClass());
    }

    @Test
    public void hotlineAndEmergencyNumbersDial() {
        MainActivity main = main("driver", "driver123");
        main.hotlineView.performClick();
        // getNextStartedActivity pops intents in start order, so each click's intent is read right
        // after that click.
        Intent hotline = shadowOf(main).getNextStartedActivity();
        main.emergencyView.performClick();
        Intent emergency = shadowOf(main).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, hotline.getAction());
        // Each number opens as a tel: URI with ACTION_VIEW.
        assertEquals("tel:" + main.getString(R.string.about_us_hotline_str), hotline.getDataString());
        assertEquals("tel:" + main.getString(R.string.about_us_emergency_str), emergency.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenTwoPressesWithinASecondExit() throws InterruptedException {
        MainActivity main = main("driver", "driver123");
        // settle is needed because the drawer's slide only advances on drawn frames.
        main.toggleDrawer();
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(main.menuListView));

        back(main);
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(main.menuListView));
        // Closing the drawer consumes the press without showing the exit hint.
        assertNull(ShadowToast.getLatestToast());

        back(main);
        // The first press with the drawer closed only shows the hint.
        assertEquals(main.getString(R.string.exti_system_hint), ShadowToast.getTextOfLatestToast());
        // the app reads the wall clock
        Thread.sleep(1100);
        // More than a second after the hint, this press counts as a first press again and does not
        // finish.
        back(main);
        assertFalse(main.isFinishing());
        // A second press within the second finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeUserClearsTheLoginAndReturnsOk() {
        MainActivity main = main("driver", "driver123");
        // remembered page 2, put back to the first page below
        tap(main, 2);
        // The last drawer entry changes the user.
        tap(main, main.menuItems.size());
        // The 600 ms let delayed work after the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        PrefsHelper prefs = PrefsHelper.getInstance(main);
        // The stored login is blanked to an empty string and the remembered page set back to 1.
        assertEquals("", prefs.getString("user_login_info"));
        assertEquals(1, prefs.getInt("user_setting_home_select", 0));

        // the launcher started again in the same process shows the form, not the old user's main screen
        controller.pause().stop().destroy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.inputLayout.getVisibility());
        // No activity is started, so the splash did not treat the blanked login as a stored one.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void groupListIsFetchedWhileTheFirstPageLoads() {
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), "admin", "admin123");
        // the session has ended meanwhile: both requests log in again and resend
        server.endSessions("admin");
        MainActivity main = open();
        VehicleOverviewFragment overview = (VehicleOverviewFragment) main.vehicleOverviewFragment;
        // Polls until both the briefs and the group list have arrived.
        TestBackend.await(() -> !overview.daybriefs.isEmpty() && !MainApplication.getInstance().getGroupList().isEmpty());
        // A further second lets the main-thread updates from the responses complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The admin sees 7 briefs and 6 groups, and the group cache timestamp is written.
        assertEquals(7, overview.daybriefs.size());
        assertEquals(6, MainApplication.getInstance().getGroupList().size());
        assertTrue(PrefsHelper.getInstance(main).getLong("user_group_create_time") > 0);
    }
}
