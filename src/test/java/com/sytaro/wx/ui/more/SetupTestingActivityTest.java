package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.base.BaseActivity;
import app.ui.adapter.SetupTestingAdapter;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestBackend;

public class SetupTestingActivityTest extends MoreScreens {
    @Test
    public void lastHourThenTheNewestRecordEachCountdownAndRollCallOfAnOnlineVehicle() throws Exception {
        SetupTestingActivity testing = open(101, "苏A-1001", R.drawable.more_setup_testing, SetupTestingActivity.class);
        await(() -> testing.realtimeInfos.size() > 0);
        // the last hour: the newest record, 2 minutes old, and one each 15 minutes before
        int rows = testing.realtimeInfos.size();
        assertEquals(4, rows);
        // the newest of them tells that the vehicle is online: roll call is on from the start
        assertTrue(testing.rollCallButton.isEnabled());

        // the countdown runs from 10 to 0, then the newest record comes
        assertEquals(" 10 9 8 7 6 5 4 3 2 1 0", countDown(testing, () -> testing.realtimeInfos.size() > rows));
        assertEquals(rows + 1, testing.realtimeInfos.size());
        assertEquals(testing.realtimeInfos.get(rows).getDtime(), testing.dtimeView.getText().toString());
        assertTrue(testing.rollCallButton.isEnabled());
        testing.rollCallButton.performClick();
        await(() -> "点名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rollCallStaysOffForAnOfflineVehicle() throws Exception {
        SetupTestingActivity testing = open(103, "苏A-1003", R.drawable.more_setup_testing, SetupTestingActivity.class);
        countDown(testing, () -> testing.realtimeInfos.size() == 1);
        assertFalse(testing.rollCallButton.isEnabled());
    }

    @Test
    public void aPullWhileTheNewestRecordIsAskedForKeepsOneCountdown() throws Exception {
        SetupTestingActivity testing = open(101, "苏A-1001", R.drawable.more_setup_testing, SetupTestingActivity.class);
        await(() -> testing.realtimeInfos.size() > 0);
        // at 0 the newest record is asked for, and a pull comes before the answer
        countDown(testing, () -> "0".contentEquals(testing.countdownView.getText()));
        testing.onHeaderRefresh(testing.refreshView);
        TestBackend.awaitAnswers();

        // from its next step on, the countdown takes one step a second
        String answered = testing.countdownView.getText().toString();
        countDown(testing, () -> !answered.contentEquals(testing.countdownView.getText()));
        int shown = Integer.parseInt(testing.countdownView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(shown - 3, Integer.parseInt(testing.countdownView.getText().toString()));
    }

    @Test
    public void aRecycledRowShowsNoValueOfTheRecordBefore() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView list = new ListView(screen);
        ResourceProto.Realtimeinfo charging = ResourceProto.Realtimeinfo.newBuilder().setDtime("2026-12-16 08:00:00")
                .setRawdata("{\"st\":0,\"er\":0,\"cc\":42,\"dc\":0,\"vac\":110,\"ec\":18}").build();
        SetupTestingAdapter adapter = new SetupTestingAdapter(screen);
        // a terminal that reports no currents, then one whose rawdata is cut off
        adapter.setItems(List.of(charging, charging.toBuilder().setRawdata("{\"st\":0,\"er\":0}").build(),
                charging, charging.toBuilder().setRawdata("{\"st\":0,\"er\"").build()));
        for (int position = 1; position < 4; position += 2) {
            View row = adapter.getView(position - 1, null, list);
            assertEquals("8.4A", text(row, R.id.tvChargingAmpere));
            adapter.getView(position, row, list);
            assertEquals("", text(row, R.id.tvChargingAmpere));
            assertEquals("", text(row, R.id.tvAcVoltage));
        }
    }

    /** The countdown's texts, each once, while the clock runs until done. */
    private static String countDown(SetupTestingActivity testing, BooleanSupplier done) {
        StringBuilder shown = new StringBuilder();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String text = " " + testing.countdownView.getText();
            if (!shown.toString().endsWith(text)) {
                shown.append(text);
            }
            return done.getAsBoolean();
        });
        return shown.toString();
    }
}
