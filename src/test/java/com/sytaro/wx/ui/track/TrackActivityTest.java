/*
 * Tests the live-tracking map screen against the backend server. Each test logs in user driver on
 * a plain BaseActivity, fetches a vehicle's realtime record through CommandClient and launches
 * TrackActivity with it, as a map card does. idle and idleFor advance the main looper, so the
 * screen's timed polls run on the test's clock, and awaitPollAt then waits for the network answer
 * to move the marker. card() reaches the DeviceInfoFragment shown in the pager to test lock, roll
 * call, navigation and the trail switch. tearDown destroys the controller so the activity leaves
 * EventBus before the next test.
 */
package com.sytaro.wx.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.ui.deviceinfo.DeviceInfoFragment;

import backend.BackendServer;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.karumi.dexter.DexterActivity;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.ui.home.SearchActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

/** Live tracking for user driver, who may lock; vehicle 101 is online and unlocked, 106 offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class TrackActivityTest {
    private BackendServer server;
    private BaseActivity caller;
    /**
     * Held so tearDown can pause, stop and destroy the activity; it stays null in the test that
     * never launches one.
     */
    private ActivityController<TrackActivity> controller;
    private TrackActivity track;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // A bare BaseActivity serves as the caller for login, resource requests and launching, and
        // track() reads its started intent back.
        caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestBackend.login(caller, "driver", "driver123");
    }

    @After
    public void tearDown() {
        // it stays subscribed to EventBus until destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Issues a GET of the realtimeinfo resource for one vehicle and blocks until onFinish, then
     * returns the first record of the answer.
     */
    private ResourceProto.Realtimeinfo record(int vehicleId) {
        RecordingCallback callback = new RecordingCallback();
        CommandClient.getInstance().sendResource(caller, ResourceProto.Resource.newBuilder().setResourceName("realtimeinfo")
                .setOperator(ResourceProto.ResourceOperator.GET)
                .addRealtimeinfo(ResourceProto.Realtimeinfo.newBuilder().setVehicleid(vehicleId)).build(), callback);
        TestBackend.await(() -> callback.finished);
        return callback.resource.getRealtimeinfo(0);
    }

    /** Tracks the vehicle with its card shown, as a map card's Track button does. */
    private void track(int vehicleId) {
        // true asks for the card to be shown; launchWithCard only starts an intent on caller,
        // which the next line turns into a running activity.
        TrackActivity.launchWithCard(caller, record(vehicleId), true);
        controller = Robolectric.buildActivity(TrackActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        track = controller.get();
        // Runs work the activity posted while starting, so the initial marker is placed before a
        // test reads it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Markers sit at converted map coordinates, so expected positions go through the same GPS
     * conversion before being compared with equals.
     */
    private static LatLng converted(double lat, double lng) {
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    private LatLng markerOf(int vehicleId) {
        return track.mMarkers.get(vehicleId).getPosition();
    }

    /** Waits for the poll due within a second to have moved the vehicle's marker to lat, lng. */
    private void awaitPollAt(int vehicleId, double lat, double lng) {
        idleFor(1);
        // The poll's answer arrives on another thread, so after its due second the test waits for
        // the marker rather than asserting at once.
        TestBackend.await(() -> markerOf(vehicleId).equals(converted(lat, lng)));
    }

    private DeviceInfoFragment card() {
        // Asks the pager's adapter for the fragment of the current page, the card the user sees.
        return (DeviceInfoFragment) track.mTrackAdapter.instantiateItem(track.mTrackPager, track.mTrackPager.getCurrentItem());
    }

    private static void enterPassword(String password) {
        // The password dialog's view is the EditText itself; the positive button submits what was
        // typed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pollsLatestNews5SecondsAfterResumeAnd10AfterEachAnswerAndTheMarkerFollows() {
        track(101);
        assertEquals(converted(31.93952, 118.80861), markerOf(101));
        server.report(101, 31.95, 118.81);
        // The first poll is due five seconds after resume, so at four seconds the marker still
        // shows the launch record; awaitPollAt adds the fifth second.
        idleFor(4);
        assertEquals(converted(31.93952, 118.80861), markerOf(101));
        awaitPollAt(101, 31.95, 118.81);

        server.report(101, 31.96, 118.82);
        // The next poll is due ten seconds after the previous answer: nine seconds is one short,
        // and awaitPollAt adds the tenth.
        idleFor(9);
        assertEquals(converted(31.95, 118.81), markerOf(101));
        awaitPollAt(101, 31.96, 118.82);

        controller.pause();
        server.report(101, 31.97, 118.83);
        // While paused no poll runs, even across sixty seconds.
        idleFor(60);
        assertEquals(converted(31.96, 118.82), markerOf(101));
        controller.resume();
        // Resuming restarts the five-second delay: four seconds here plus one in awaitPollAt.
        idleFor(4);
        awaitPollAt(101, 31.97, 118.83);
    }

    @Test
    public void aPauseWhileAPollIsOutLeavesOnePollEach10Seconds() {
        track(101);
        // the first poll goes out, and the screen pauses and resumes before its answer is handled
        idleFor(5);
        // If the pause and resume left a second poll chain running, the count below would exceed
        // one poll per ten seconds.
        controller.pause().resume();
        TestBackend.awaitAnswers();

        // Counted after the resumed poll's answer, so only the three later windows of ten seconds
        // are measured: one chain gives exactly 3.
        int polls = server.commandCount("LATEST_NEWS");
        for (int i = 0; i < 3; i++) {
            idleFor(10);
            TestBackend.awaitAnswers();
        }
        assertEquals(3, server.commandCount("LATEST_NEWS") - polls);
    }

    @Test
    public void searchAddsAVehicleOnceAndItIsPolledToo() {
        track(101);
        // The option button opens SearchActivity for a result, which the loop below answers twice.
        track.mOption.performClick();
        ShadowActivity.IntentForResult search = shadowOf(track).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());

        // the search screen's answer for a chosen row
        for (int vehicleId : new int[] {106, 101}) {
            Intent chosen = new Intent().putExtra("vehicleId", vehicleId).putExtra("realtimeinfo", record(vehicleId));
            shadowOf(track).receiveResult(search.intent, Activity.RESULT_OK, chosen);
        }
        assertEquals(2, track.mMarkers.size());
        assertEquals(2, track.mRealtimeinfos.size());
        // An offline vehicle is still marked at its record's position.
        assertEquals(converted(31.23524, 121.50617), markerOf(106));

        server.report(106, 31.299, 120.72);
        // The added vehicle is included in the poll due five seconds after launch.
        idleFor(4);
        awaitPollAt(106, 31.299, 120.72);
    }

    @Test
    public void lockAsksForTheStoredPasswordThenLocks() {
        track(101);
        assertEquals("锁车", card().lockButton.getText().toString());
        card().lockButton.performClick();
        // The toast is checked at once, without waiting for the backend, after the wrong password.
        enterPassword("driver12");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        card().lockButton.performClick();
        enterPassword("driver123");
        TestBackend.await(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
        // the next poll brings the locked record
        idleFor(5);
        // The card's label switches from lock to unlock only when a polled record shows the
        // vehicle locked.
        TestBackend.await(() -> "解锁".equals(card().lockButton.getText().toString()));
    }

    @Test
    public void lockWithoutAStoredPasswordShowsTheWrongPasswordMessage() {
        track(101);
        // the password changed elsewhere: the next poll answers so and the app forgets it
        server.changePassword("driver", "driver456");
        // The poll due at five seconds carries the backend's answer that the password changed.
        idleFor(5);
        TestBackend.await(() -> "用户信息已修改，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        card().lockButton.performClick();
        // Even the new password meets the wrong-password toast, since the app forgot the stored
        // one it compares with.
        enterPassword("driver456");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockAndRollCallNeedTheVehicleOnline() {
        // Vehicle 106 is offline, so both buttons stop at the offline toast.
        track(106);
        card().lockButton.performClick();
        assertEquals("车辆不在线", ShadowToast.getTextOfLatestToast());
        card().rollCallButton.performClick();
        assertEquals("车辆不在线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rollCallAsksTheVehicleForItsPosition() {
        track(101);
        card().rollCallButton.performClick();
        assertEquals("正在点名…", ShadowToast.getTextOfLatestToast());
        TestBackend.await(() -> "点名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCardWithoutItsRecordOpensWithNavigationOff() {
        // Built directly with trackstatus false and no record, so navigation has no position to
        // offer while the trail checkbox still toggles.
        DeviceInfoFragment card = new DeviceInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("trackstatus", false);
        card.setArguments(arguments);
        caller.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        assertFalse(card.navigationButton.isEnabled());
        card.lineStatusBox.performClick();
        assertTrue(card.lineStatusBox.isChecked());
    }

    @Test
    public void navigationOffersTheMapAppsTheVehiclesPosition() {
        track(101);
        assertTrue(card().navigationButton.isEnabled());
        card().navigationButton.performClick();
        Intent chooser = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The geo URI carries the record's raw latitude and longitude, not the converted marker
        // position.
        assertTrue(view.getDataString(), view.getDataString().startsWith("geo:31.93952,118.8086"));
    }

    @Test
    public void trailSwitchDrawsTheVehiclesTrailAndRemovesIt() {
        track(101);
        card().lineStatusBox.performClick();
        Polyline trail = track.mPolylines.get(101);
        // Switching the trail on starts it with the single current marker position.
        assertEquals(List.of(markerOf(101)), trail.getPoints());

        server.report(101, 31.95, 118.81);
        idleFor(4);
        awaitPollAt(101, 31.95, 118.81);
        // Each polled position is appended to the trail in order: launch point first, then the
        // polled one.
        assertEquals(List.of(converted(31.93952, 118.80861), converted(31.95, 118.81)), trail.getPoints());

        card().lineStatusBox.performClick();
        // Switching off removes the vehicle's polyline from mPolylines entirely.
        assertEquals(0, track.mPolylines.size());
    }

    @Test
    public void myLocationShowsOnlyOnceTheLocationPermissionIsGranted() {
        track(101);
        // The first tap asks for the location permissions through Dexter's own activity, which the
        // test builds from the started intent.
        track.mLocation.performClick();
        idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        String[] permissions = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Both requested permissions are denied, so my-location stays off.
        dexter.onRequestPermissionsResult(42, permissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(track.aMap.isMyLocationEnabled());

        // With both permissions granted up front, the next tap enables my-location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        track.mLocation.performClick();
        idle();
        assertTrue(track.aMap.isMyLocationEnabled());
    }
}
