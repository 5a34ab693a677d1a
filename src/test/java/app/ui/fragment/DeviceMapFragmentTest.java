/*
 * Robolectric tests of the map page that MainActivity shows first, run against a BackendServer
 * whose report calls move a vehicle. openMap logs in, builds MainActivity and idles the main
 * looper for a second; the form without arguments also waits until the fragment's firstLoad flag
 * clears. The tests move the looper clock with idleFor to fire polls and wait for marker positions
 * to change. They read the fragment's ClusterOverlay clusters, camera, info pager and card
 * fragments directly. Expected points are written as raw GPS and passed through converted, so they
 * compare equal to the markers' stored positions.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.base.BaseActivity;
import app.permission.PrefsHelper;
import app.ui.mapinfo.MapInfoFragment;

import backend.BackendServer;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;
import com.sytaro.wx.ui.playback.PlaybackActivity;
import com.sytaro.wx.ui.track.TrackActivity;
import com.sytaro.wx.widget.cluster.ClusterOverlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

/** The drawer's map page for user driver, who sees vehicles 101 (Nanjing) and 106 (Shanghai). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DeviceMapFragmentTest {
    /**
     * Kept from start so tests can move vehicles and count the commands the server received.
     */
    private BackendServer server;
    /**
     * The controller is kept, not just the activity, so tests can pause and resume it.
     */
    private ActivityController<MainActivity> main;
    private DeviceMapFragment map;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    /** Logs in and opens the main screen, whose first page is the map for this user. */
    private void openMap() {
        openMap("driver", "driver123");
        // firstLoad stays true for a user without vehicles, so its clearing means the first
        // positions have been placed.
        TestBackend.await(() -> !map.firstLoad);
    }

    private void openMap(String user, String password) {
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), user, password);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        map = (DeviceMapFragment) main.get().deviceMapFragment;
        // it asks 200 ms after it shows
        idleFor(1);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the next poll, due within a second, to have placed vehicle 101 at lat, lng. */
    private void awaitPollAt(double lat, double lng) {
        idleFor(1);
        // The poll's answer comes over HTTP, which moving the looper clock alone does not deliver,
        // so the test waits until the converted point appears among the markers.
        TestBackend.await(() -> positions().contains(converted(lat, lng)));
    }

    private static LatLng converted(double lat, double lng) {
        // Converts a raw GPS point into the map's coordinates so expected points can be compared
        // with marker positions by equals.
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    /** Where the markers stand. */
    private List<LatLng> positions() {
        List<LatLng> positions = new ArrayList<>();
        // One entry per cluster marker, not per vehicle: two grouped vehicles give a single
        // position.
        for (ClusterOverlay.Cluster cluster : map.clusterOverlay.clusters) {
            positions.add(cluster.marker.getPosition());
        }
        return positions;
    }

    private List<Integer> clusterSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (ClusterOverlay.Cluster cluster : map.clusterOverlay.clusters) {
            sizes.add(cluster.items.size());
        }
        return sizes;
    }

    private void zoomTo(float zoom) {
        // Keeps the current centre and changes only the zoom; idling lets the overlay redraw its
        // clusters before the test reads them.
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.map.getCameraPosition().target, zoom));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the map at latLng. */
    private void tap(LatLng latLng) {
        // Projects the point to screen pixels so the down and up events, both at time 0, land on
        // that spot as one tap.
        Point point = map.map.getProjection().toScreenLocation(latLng);
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MapInfoFragment card(int page) {
        // instantiateItem returns the card fragment for that page, which gives tests the card's
        // views.
        return (MapInfoFragment) map.pagerAdapter.instantiateItem(map.infoPager, page);
    }

    @Test
    public void pollsEvery15SecondsWhileShownAndNotWhileHiddenOrPaused() {
        openMap();
        server.report(101, 31.95, 118.81);
        // At 14 s the next poll has not gone out, so vehicle 101 still stands at its starting
        // point; the second that follows brings the 15 s poll.
        idleFor(14);
        assertTrue(positions().contains(converted(31.93952, 118.80861)));
        awaitPollAt(31.95, 118.81);

        // another page hides the map
        main.get().menuListView.performItemClick(null, 3, 0);
        // While hidden, a whole minute passes with no poll, so the marker keeps its last position.
        server.report(101, 31.96, 118.82);
        idleFor(60);
        assertTrue(positions().contains(converted(31.95, 118.81)));
        // shown again, it asks at once
        main.get().menuListView.performItemClick(null, 1, 0);
        awaitPollAt(31.96, 118.82);

        // A paused activity must not poll either; after the resume it asks again.
        main.pause();
        server.report(101, 31.97, 118.83);
        idleFor(60);
        assertTrue(positions().contains(converted(31.96, 118.82)));
        main.resume();
        awaitPollAt(31.97, 118.83);
    }

    @Test
    public void aPauseWhileAPollIsOutLeavesOnePollEach15Seconds() {
        openMap();
        // the next poll goes out, and the page pauses and resumes before its answer is handled
        idleFor(15);
        // Pause and resume happen while that poll's answer is still out, and the resume schedules
        // its own request 200 ms later.
        main.pause().resume();
        TestBackend.awaitAnswers();
        // past the 200 ms after the resume
        idleFor(1);
        TestBackend.awaitAnswers();

        // Counting from here, two more 15 s periods must give exactly two resource commands, so
        // the pause left no second poll timer running.
        int polls = server.commandCount("RESOURCE_COMMAND");
        for (int i = 0; i < 2; i++) {
            idleFor(15);
            TestBackend.awaitAnswers();
        }
        assertEquals(2, server.commandCount("RESOURCE_COMMAND") - polls);
    }

    @Test
    public void aUserWithoutVehiclesIsNotLeftWithTheProgress() {
        openMap("newcomer", "newcomer123");
        TestBackend.awaitAnswers();
        // newcomer has no vehicles, so firstLoad stays true, and the progress dialog must still be
        // gone.
        assertTrue(map.firstLoad);
        assertFalse(map.progressDialog.isShowing());
    }

    @Test
    public void groupsNearVehiclesAndGivesEachItsMarkerWhenClusteringIsOff() {
        openMap();
        // both vehicles framed, each at its converted GPS position
        assertEquals(List.of(converted(31.93952, 118.80861), converted(31.23524, 121.50617)), positions());

        // 270 km lie closer than 40 px at zoom 4
        zoomTo(4);
        // At zoom 4 both vehicles fall into one cluster of two.
        assertEquals(List.of(2), clusterSizes());

        // With clustering off, the next poll within 15 s rebuilds the overlay with one marker per
        // vehicle, even at zoom 4.
        PrefsHelper.getInstance(main.get()).putBoolean("user_setting_is_cluster", false);
        idleFor(15);
        TestBackend.await(() -> clusterSizes().size() == 2);
        assertEquals(List.of(1, 1), clusterSizes());
    }

    @Test
    public void clusterTapZoomsInAndAVehiclesTapShowsItsCards() {
        // vehicle 106 comes to vehicle 101's site
        server.report(106, 31.93952, 118.80861);
        openMap();
        zoomTo(12);
        // Tapping the shared marker at zoom 12 moves the camera straight to the map's maximum zoom
        // and shows no cards yet.
        tap(positions().get(0));
        assertEquals(map.map.getMaxZoomLevel(), map.map.getCameraPosition().zoom, 0);
        assertEquals(View.GONE, map.infoPager.getVisibility());

        // at the highest zoom the two are still one marker, whose tap shows their cards
        tap(positions().get(0));
        assertEquals(View.VISIBLE, map.infoPager.getVisibility());
        assertEquals(2, map.pagerAdapter.getCount());
        // Card 0 is vehicle 101; its address line fills in later than the other fields, so the
        // test waits for it before reading them.
        MapInfoFragment card = card(0);
        TestBackend.await(() -> card.descSummaryText.getText().length() > 0);
        assertEquals("苏A-1001", card.licenceText.getText().toString());
        // The position text is this card's number and the count of cards, here 1 of 2.
        assertEquals("1 / 2", card.positionText.getText().toString());
        assertEquals("速度：3.5km/h 正东", card.speedText.getText().toString());
        // Only the label and the start of the year are fixed, so only the prefix is checked.
        assertTrue(card.dtimeText.getText().toString().startsWith("时间：20"));
        assertEquals("报警：无", card.alarmStatusText.getText().toString());
        assertEquals(R.drawable.zaixian1, shadowOf(card.icon2.getBackground()).getCreatedFromResId());
        assertEquals("位置：江苏省南京市江宁区将军大道158号", card.descSummaryText.getText().toString());
        assertEquals("2 / 2", card(1).positionText.getText().toString());

        // its buttons open the vehicle's tracking, playback and details
        card.trackButton.performClick();
        Intent track = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        // The tracking screen gets the vehicle id and the show-card flag as intent extras.
        assertEquals(101, track.getIntExtra("vehicleId", 0));
        assertTrue(track.getBooleanExtra("isShowCard", false));
        card.playbackButton.performClick();
        assertEquals(PlaybackActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        card.licenceText.performClick();
        assertEquals(DeviceDetailActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fresherRecordReplacesTheOneACardShows() {
        openMap();
        tap(converted(31.93952, 118.80861));
        // The card's time text before the new report; the next poll must replace the record this
        // card shows.
        String before = card(0).dtimeText.getText().toString();

        server.report(101, 31.95, 118.81);
        idleFor(15);
        TestBackend.await(() -> !card(0).dtimeText.getText().toString().equals(before));
        // The new text carries the time of the first realtime record, so card 0 shows
        // realtimeInfos entry 0.
        assertEquals("时间：" + map.realtimeInfos.get(0).getDtime(), card(0).dtimeText.getText().toString());
    }

    @Test
    public void mapTapHidesTheCardsAndResetFramesAllVehicles() {
        openMap();
        tap(converted(31.93952, 118.80861));
        assertEquals(View.VISIBLE, map.infoPager.getVisibility());
        // A tap away from both markers hides the card pager.
        tap(converted(31.5, 120.0));
        assertEquals(View.GONE, map.infoPager.getVisibility());

        zoomTo(17);
        // After reset every marker position lies inside the visible bounds, even though the camera
        // had been at zoom 17.
        map.resetButton.performClick();
        LatLngBounds visible = map.map.getProjection().getVisibleRegion().latLngBounds;
        for (LatLng position : positions()) {
            assertTrue(visible.contains(position));
        }
    }
}
