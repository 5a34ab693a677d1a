/*
 * Robolectric tests that drive the vehicle detail screen against the test backend. Each test logs
 * in through MainScreen, opens a vehicle's detail with the intent a vehicle-overview tap starts,
 * and waits until its realtime record has arrived. The tests then check the shown fields, the
 * expiry tip, what a user without rights may see, the share dialog and the screens each button
 * starts. Toasts, dialogs and started intents are read back through Robolectric shadows. One test
 * replaces the backend's address with a local HTTP server that answers every request with an empty
 * resource.
 */
package com.sytaro.wx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.DirectionSpeedFormatter;

import com.sun.net.httpserver.HttpServer;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.more.MoreActivity;
import com.sytaro.wx.ui.playback.PlaybackActivity;
import com.sytaro.wx.ui.track.TrackActivity;
import com.sytaro.wx.ui.web.WebViewActivity;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainScreen;
import testsupport.TestBackend;

/**
 * The fixed 360×720 dp xhdpi screen gives views and the share dial a known size for the touch
 * positions used below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DeviceDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test talks to a started backend.
        TestBackend.start();
    }

    /** Opens the vehicle's detail as a tap in the vehicle overview does, and waits for its record. */
    private static DeviceDetailActivity detail(MainActivity main, int vehicleId, String licence) {
        DeviceDetailActivity.startFromDaybrief(main, Daybrief.newBuilder().setVehicleid(vehicleId).setLicence(licence).build());
        // Builds the activity from the intent that startFromDaybrief handed to the main screen, so
        // it gets the same extras a real tap would pass.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The record's dtime stays empty until the backend's answer has been applied, so a
        // non-empty dtime means the fields are filled.
        TestBackend.await(() -> !detail.realtimeInfo.getDtime().isEmpty());
        return detail;
    }

    private static String text(View view) {
        // Yields null for a hidden view, so assertNull checks that a field is hidden and not just
        // empty; the view must be a TextView.
        return view.getVisibility() == View.VISIBLE ? ((android.widget.TextView) view).getText().toString() : null;
    }

    @Test
    public void freshRecordShowsGroupSpeedAlarmEndDateAndAddressAndOpensTheRightsScreens() {
        MainActivity main = MainScreen.open("admin", "admin123");
        DeviceDetailActivity detail = detail(main, 104, "苏A-1004");
        assertEquals(detail.getString(R.string.my_vehicle_dialog_group, "南京分部"), text(detail.groupText));
        assertEquals(detail.getString(R.string.my_vehicle_dialog_speed_azimuth, DirectionSpeedFormatter.getSpeedAndDirectionText(0, 270)), text(detail.speedAzimuthText));
        assertEquals(detail.getString(R.string.my_vehicle_dialog_alarmstatus, AlarmTextHelper.getAlarmDescription(detail, 32)), text(detail.alarmStatusText));
        assertEquals(detail.getString(R.string.my_vehicle_dialog_enddate, detail.realtimeInfo.getEnddate()), text(detail.enddateText));
        // locked
        assertEquals(R.drawable.suo1, shadowOf(detail.statusIcon6.getBackground()).getCreatedFromResId());
        // 90 days left: no tip
        assertNull(text(detail.headTipText));
        // The address is filled by a later, separate answer than the record, so the test waits for
        // it.
        TestBackend.await(() -> text(detail.descSummaryText).contains("江苏省南京市玄武区中山路18号"));

        MainScreen.pull(detail.refreshView, true);
        // The refresh view's second child is hidden again once the pull-down has finished.
        TestBackend.await(() -> detail.refreshView.getChildAt(1).getVisibility() == View.GONE);

        detail.trackButton.performClick();
        assertEquals(TrackActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.playbackButton.performClick();
        assertEquals(PlaybackActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.optionIcon.performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        // The More screen receives the vehicle under the "id" extra.
        assertEquals(104, more.getIntExtra("id", 0));
    }

    @Test
    public void expiryTipCountsTheDaysLeftOrTellsExpiredAndOpensTheWebPage() throws Exception {
        MainActivity main = MainScreen.open("admin", "admin123");
        DeviceDetailActivity soon = detail(main, 102, "苏A-1002");
        // Vehicle 102's service ends in 20 days, so the tip names the days left.
        assertEquals(soon.getString(R.string.my_vehicle_dialog_head_tip, "20"), text(soon.headTipText));
        soon.headTipText.performClick();
        Intent web = shadowOf(soon).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page gets its vehicle id and licence as a JSON string in the "param" extra.
        JSONObject param = new JSONObject(web.getStringExtra("param"));
        assertEquals(102, param.getInt("vehicleId"));
        assertEquals("苏A-1002", param.getString("licence"));

        DeviceDetailActivity expired = detail(main, 103, "苏A-1003");
        // For an expired vehicle the tip shows the expired message in place of a count.
        assertEquals(expired.getString(R.string.my_vehicle_enddate_out), text(expired.headTipText));
    }

    @Test
    public void withoutRightsTheAddressIsHiddenAndTrackAndPlaybackAreRefused() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        DeviceDetailActivity detail = detail(main, 201, "浙C-201");
        assertEquals(detail.getString(R.string.my_vehicle_dialog_group, "浙江车队"), text(detail.groupText));
        // The fleet user lacks the right to see where a vehicle is: address and position are
        // hidden and the share icon is gone.
        assertNull(text(detail.descSummaryText));
        assertNull(text(detail.positionText));
        assertEquals(View.GONE, detail.sendIcon.getVisibility());
        String refused = detail.getString(R.string.action_user_no_authority);
        detail.trackButton.performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        detail.playbackButton.performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Both refusals only toast, so no screen was started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Taps share, sets the dial to hours (a quarter turn is 42 of its 168) and confirms. */
    private static Dialog share(DeviceDetailActivity detail, boolean quarterTurn) {
        detail.sendIcon.performClick();
        // The share dialog is the newest dialog; the frame lets it lay out so the dial has a size
        // to touch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        MainScreen.frame(100);
        if (quarterTurn) {
            CircleSeekBar dial = dialog.findViewById(R.id.seek_bar);
            long time = SystemClock.uptimeMillis();
            // A touch at the right edge, halfway down, lies a quarter turn round from the top: 168
            // / 4 = 42.
            dial.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, dial.getWidth(), dial.getHeight() / 2f, 0));
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void shareOffersTheUrlToAShareAppOrSaysThereIsNone() throws Exception {
        MainActivity main = MainScreen.open("driver", "driver123");
        DeviceDetailActivity detail = detail(main, 101, "苏A-1001");
        Dialog dialog = share(detail, false);
        // With the dial left at zero, confirming only toasts that a time is needed and the dialog
        // stays open.
        assertEquals(detail.getString(R.string.my_vehicle_share_time_need_has), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        share(detail, true);
        String noApp = detail.getString(R.string.my_vehicle_send_url_no_app);
        // No app yet handles plain-text ACTION_SEND, so the share answer ends in the no-app toast.
        TestBackend.await(() -> noApp.equals(ShadowToast.getTextOfLatestToast()));

        ComponentName messaging = new ComponentName("com.android.messaging", "com.android.messaging.ui.ShareIntentActivity");
        // Registers a messaging activity with a plain-text ACTION_SEND filter, so the next share
        // finds one app to offer.
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(messaging);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(messaging, filter);
        share(detail, true);
        // The chooser is started after the backend answers, so the test waits for it before taking
        // it.
        TestBackend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(messaging, sent.getComponent());
        // The text is the licence, a space, then a share link on the loopback backend with any
        // port and a word-character token.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("苏A-1001 http://127\\.0\\.0\\.1:\\d+/m/share/\\w+"));
    }

    @Test
    public void anEmptyShareAnswerLeavesTheScreenAsItWas() throws Exception {
        MainActivity main = MainScreen.open("driver", "driver123");
        DeviceDetailActivity detail = detail(main, 101, "苏A-1001");
        // a server that answers every command with an empty resource
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reads the request body before answering and answers every path with the same body.
        empty.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"status\":\"ES_EXIT_SUCCESS\",\"resource\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        empty.start();
        try {
            // Points the stored "path" in the userinfo preferences at the empty server, so the
            // share request goes there.
            detail.getSharedPreferences("userinfo", 0).edit().putString("path", "http://127.0.0.1:" + empty.getAddress().getPort()).commit();
            share(detail, true);
            // The progress dialog closes once the empty answer has been handled.
            TestBackend.await(() -> !detail.progressDialog.isShowing());
        } finally {
            // Stopped in finally, so the server is shut down even when the wait fails.
            empty.stop(0);
        }
        // An empty resource neither closes the screen nor starts a chooser.
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
