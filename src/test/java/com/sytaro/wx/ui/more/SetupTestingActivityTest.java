package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytaro.wx.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
