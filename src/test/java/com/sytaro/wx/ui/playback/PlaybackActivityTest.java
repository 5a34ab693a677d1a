/*
 * Tests route playback of vehicle 101 for the driver user. setUp logs in, fetches the vehicle's
 * realtime record and launches PlaybackActivity with it, then waits for the screen's first query
 * to close its progress dialog. query() drives the start and end pickers the way a user would. The
 * tests check the validation messages, then use yesterday's history to check the drawn line, the
 * total mileage, timed playback, seeking and the point list's round trip. Expected positions go
 * through the same GPS-to-map conversion as the screen, so they can be compared exactly.
 */
package com.sytaro.wx.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.picker.DateTimePicker;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.sytaro.lib.proto.ResourceProto;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

/** Playback of vehicle 101 for user driver; the stand-in keeps a point every 15 min over 35 days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PlaybackActivityTest {
    private PlaybackActivity playback;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Logging in before the request lets the resource request run as that user.
        TestBackend.login(caller, "driver", "driver123");
        RecordingCallback callback = new RecordingCallback();
        CommandClient.getInstance().sendResource(caller, ResourceProto.Resource.newBuilder().setResourceName("realtimeinfo")
                .setOperator(ResourceProto.ResourceOperator.GET)
                .addRealtimeinfo(ResourceProto.Realtimeinfo.newBuilder().setVehicleid(101)).build(), callback);
        TestBackend.await(() -> callback.finished);

        // as a map card's Playback button opens it; it asks for today at once
        PlaybackActivity.launch(caller, callback.resource.getRealtimeinfo(0));
        // The activity is built from the intent that launch started, so it receives exactly the
        // extras a caller would send.
        playback = Robolectric.buildActivity(PlaybackActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> !playback.progressDialog.isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only hour and minute are set, and seconds carry over from now. A negative count gives a
     * future day, so daysAgo(-1, 8) is tomorrow at 08:00.
     */
    private static Calendar daysAgo(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, -days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        return time;
    }

    private static void pick(DateTimePicker picker, Calendar time) {
        picker.setDate(time.getTime());
        // Confirming the start picker is what opens the end picker, so the two picks must happen
        // in this order.
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the start, then the end its picker opens, and waits for the query it makes. */
    private void query(Calendar start, Calendar end) {
        playback.startTimeLayout.performClick();
        pick(playback.startTimePicker, start);
        pick(playback.endTimePicker, end);
        // A dialog that is null or hidden both count as done.
        TestBackend.await(() -> playback.progressDialog == null || !playback.progressDialog.isShowing());
    }

    private static LatLng converted(ResourceProto.Realtimeinfo point) {
        // Positions are stored in micro-degrees, with y as latitude and x as longitude. For
        // example, 32060000 becomes 32.06.
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(point.getPositiony() / 1e6, point.getPositionx() / 1e6)).convert();
    }

    /** Yesterday's history, with the first point shown. */
    private List<ResourceProto.Realtimeinfo> queryYesterday() {
        query(daysAgo(1, 0), daysAgo(1, 23));
        return playback.realtimeInfoList;
    }

    @Test
    public void timeChecksAndAnEmptyRangeShowTheirMessages() {
        // Tomorrow's start is rejected first. Next comes a start after its end, then a range 40
        // days back with no data.
        query(daysAgo(-1, 8), daysAgo(-1, 20));
        assertEquals("开始时间不能晚于当前时间", ShadowToast.getTextOfLatestToast());
        query(daysAgo(2, 8), daysAgo(3, 8));
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        query(daysAgo(40, 8), daysAgo(39, 8));
        assertEquals("所选时间段没有数据", ShadowToast.getTextOfLatestToast());

        // a span over 14 days ends 14 days after its start
        query(daysAgo(30, 8), daysAgo(1, 8));
        // The span is cut to 14 days from the start: 30 days back plus 14 ends on the day 16 days
        // back, which the last point's date must match.
        assertEquals("最多查询14天，结束时间已调整", ShadowToast.getTextOfLatestToast());
        String lastDtime = playback.realtimeInfoList.get(playback.realtimeInfoList.size() - 1).getDtime();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(16, 8).getTime()), lastDtime.substring(0, 10));
    }

    @Test
    public void historyIsOneTexturedLineWithItsTotalMileage() {
        List<ResourceProto.Realtimeinfo> points = queryYesterday();
        // One polyline is drawn, with one texture index per point.
        assertEquals(points.size(), playback.routePolyline.getPoints().size());
        assertEquals(points.size(), playback.routePolyline.getOptions().getCustomTextureIndex().size());
        float metres = 0;
        // Mileage is the sum of the map distances between neighbouring converted points, in
        // metres. It is then shown in km with at most two decimals.
        for (int i = 1; i < points.size(); i++) {
            metres += AMapUtils.calculateLineDistance(converted(points.get(i - 1)), converted(points.get(i)));
        }
        assertEquals("总里程：" + new DecimalFormat("#.##").format(metres / 1000F) + "km", playback.totalMileageView.getText().toString());
        assertEquals(points.get(0).getDtime(), playback.startTimeView.getText().toString());
        // The address is resolved asynchronously, so the test waits for its province and city
        // prefix.
        TestBackend.await(() -> playback.startAddressView.getText().toString().startsWith("江苏省南京市"));
    }

    @Test
    public void playPauseAndSpeedsStepThroughThePoints() {
        queryYesterday();
        // Each click moves one step round 1X, 2X, 5X, 10X, so six clicks from 1X end on 5X.
        for (String speed : new String[] {"2X", "5X", "10X", "1X", "2X", "5X"}) {
            playback.speedButton.performClick();
            assertEquals(speed, playback.speedButton.getText().toString());
        }
        // at 5X a point every 200 ms
        playback.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1.1 s at 5X, playback stands on point 4, and the marker is at that point's
        // converted position.
        assertEquals(4, playback.seekBar.getProgress());
        assertEquals(converted(playback.realtimeInfoList.get(4)), playback.vehicleMarker.getPosition());

        playback.playButton.performClick();
        // The second click pauses playback. Five more seconds leave the progress unchanged, and
        // the button's tag reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, playback.seekBar.getProgress());
        assertFalse((Boolean) playback.playButton.getTag());
    }

    @Test
    public void seekBarMovesTheMarkerWithThePointsTimeAndStatus() {
        List<ResourceProto.Realtimeinfo> points = queryYesterday();
        int index = 40;
        // Starts at point 40 and takes the first point with alarm status 0, the case for which the
        // expected title is built below.
        while (points.get(index).getAlarmstatus() != 0) {
            index++;
        }
        ResourceProto.Realtimeinfo point = points.get(index);
        playback.seekBar.setProgress(index);
        assertEquals(converted(point), playback.vehicleMarker.getPosition());
        // Bit 0 of the switch value chooses between the driving and the parked word.
        String status = (point.getSwitch() & 1) > 0 ? "行驶" : "停车";
        // The title drops the first 5 characters of the time. For example, "2026-12-16 08:00:00"
        // becomes "12-16 08:00:00".
        assertEquals(point.getDtime().substring(5) + "\n" + status, playback.vehicleMarker.getTitle());
        assertEquals("时间：" + point.getDtime(), playback.dtimeView.getText().toString());
    }

    @Test
    public void pointListOpensAtTheCurrentPointAndAChosenRowMovesPlaybackThere() {
        List<ResourceProto.Realtimeinfo> points = queryYesterday();
        playback.seekBar.setProgress(30);
        playback.optionButton.performClick();
        // The option button starts the point list for a result, and its intent carries the current
        // index, 30.
        ShadowActivity.IntentForResult opened = shadowOf(playback).getNextStartedActivityForResult();
        PlayingListActivity list = Robolectric.buildActivity(PlayingListActivity.class, opened.intent).setup().get();
        idle();
        assertEquals(30, list.playingList.getFirstVisiblePosition());

        list.playingList.performItemClick(null, 60, 60);
        assertTrue(list.isFinishing());
        // The list's result is handed back by hand, as Robolectric does not route it between
        // separately built activities.
        shadowOf(playback).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(60, playback.seekBar.getProgress());
        assertEquals(converted(points.get(60)), playback.vehicleMarker.getPosition());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }
}
