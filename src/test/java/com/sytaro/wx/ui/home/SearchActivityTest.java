/*
 * Robolectric tests for the vehicle search screen against the test backend. Each search types a
 * licence fragment into the keyword field, taps search and waits until the backend's results land
 * in the activity's result list. The tests check paging by pull-up, a blank-keyword pull-down and
 * the no-match toast. They also check both ways a result leaves the screen: opening the vehicle's
 * detail, or returning it to a caller that started the search for a result.
 */
package com.sytaro.wx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainScreen;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchActivityTest {
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Types the licence into the search field and taps the search button. */
    private static void search(SearchActivity search, String licence) {
        // the field has the focus while one types (Robolectric's activity keeps its own)
        shadowOf(search).setCurrentFocus(search.keywordInput);
        // Focus is set before the text, matching how a user types into the field.
        search.keywordInput.setText(licence);
        search.searchButton.performClick();
    }

    @Test
    public void titleBarSearchFindsByLicencePagedAndOpensTheDetail() {
        MainActivity main = MainScreen.open("fleet", "fleet123");
        // The option icon in the overview's title bar starts the search screen.
        main.vehicleOverviewFragment.getView().findViewById(R.id.iv_option).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search(search, "浙C");
        // The fleet user has 160 vehicles whose licence holds "浙C": a first page of 100, then 60
        // more on the next pull-up.
        TestBackend.await(() -> search.results.size() == 100);
        MainScreen.pull(search.refreshView, false);
        TestBackend.await(() -> search.results.size() == 160);
        MainScreen.pull(search.refreshView, false);
        // A third pull-up finds nothing more and says so in a toast.
        assertEquals(search.getString(R.string.action_network_connect_no_content), ShadowToast.getTextOfLatestToast());

        View row = search.resultList.getChildAt(0);
        // Reads the record behind the first visible row through its list position, so the check
        // holds even when the list has a header.
        Realtimeinfo vehicle = search.results.get(search.resultList.getPositionForView(row));
        search.resultList.performItemClick(row, search.resultList.getPositionForView(row), 0);
        // Opening a detail closes the search screen.
        assertTrue(search.isFinishing());
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(vehicle.getLicence(), detail.getStringExtra("licence"));
        // a vehicle's record has the vehicle's id
        assertEquals(vehicle.getId(), detail.getIntExtra("vehicleId", 0));
    }

    @Test
    public void aLicenceNoVehicleHasShowsTheNoMatchToast() {
        MainActivity main = MainScreen.open("driver", "driver123");
        // false starts the search as an ordinary screen, not for a result.
        SearchActivity.startSearch(main, false);
        // as on a phone, which is in touch mode once the user has tapped
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // a pull-down on the fresh screen searches with the blank keyword: every vehicle of the user.
        // Android's activity reports the window's focus, Robolectric's its own: hand it the window's
        shadowOf(search).setCurrentFocus(search.getWindow().getCurrentFocus());
        MainScreen.pull(search.refreshView, true);
        // The driver has 2 vehicles, which the blank search lists in full.
        TestBackend.await(() -> search.results.size() == 2);
        search(search, "苏A-1002");
        String noMatch = search.getString(R.string.search_no_match_lincese);
        TestBackend.await(() -> noMatch.equals(ShadowToast.getTextOfLatestToast()));
        // A search without a match empties the list, so the earlier 2 results are gone.
        assertEquals(0, search.resultList.getCount());
    }

    @Test
    public void startedForAResultReturnsTheVehicleToTheCaller() {
        MainActivity main = MainScreen.open("driver", "driver123");
        // as the tracking screen starts it
        SearchActivity.startSearch(main, true);
        // startSearch with true starts the screen for a result, so its intent is taken from the
        // started-for-result queue.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        search(search, "沪B");
        TestBackend.await(() -> search.results.size() == 1);
        // Lets the list lay out its rows, so getChildAt(0) returns a row.
        MainScreen.frame(100);
        search.resultList.performItemClick(search.resultList.getChildAt(0), 0, 0);
        // The picked vehicle returns with RESULT_OK, its id as "vehicleId" and its whole record as
        // "realtimeinfo".
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(106, shadowOf(search).getResultIntent().getIntExtra("vehicleId", 0));
        assertEquals("沪B-2002", ((Realtimeinfo) shadowOf(search).getResultIntent().getSerializableExtra("realtimeinfo")).getLicence());
    }
}
