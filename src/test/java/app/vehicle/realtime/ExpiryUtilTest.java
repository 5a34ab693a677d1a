/*
 * Tests the expiry day counts and service icons against a fixed server time of 2023-12-26
 * 12:00:00. Setup waits for the app's startup HTTP calls to finish, then sets the application's
 * serverTimeOffset so its server clock reads that moment; daysFromNow builds end dates relative to
 * it for the icon bands.
 */
package app.vehicle.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiryUtilTest {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Calendar now;

    @Before
    public void fixServerClock() throws Exception {
        // the start's own server-time request must not overwrite the offset set here
        okhttp3.Dispatcher requests = MainApplication.getInstance().getHttpClient().dispatcher();
        // Polls the OkHttp dispatcher until no call is running or queued.
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
        now = Calendar.getInstance();
        now.setTime(format.parse("2023-12-26 12:00:00"));
        // The offset is the fixed moment minus the wall clock, so the wall clock plus the offset
        // gives the fixed server time.
        MainApplication.getInstance().serverTimeOffset = now.getTimeInMillis() - System.currentTimeMillis();
    }

    private String daysFromNow(int days, int hour) {
        // Cloned so each call starts from the fixed moment instead of adding days to now itself.
        Calendar end = (Calendar) now.clone();
        end.add(Calendar.DAY_OF_YEAR, days);
        // Minutes and seconds stay zero because now was parsed at 12:00:00; for example
        // daysFromNow(10, 0) gives 2024-01-05 00:00:00.
        end.set(Calendar.HOUR_OF_DAY, hour);
        return format.format(end.getTime());
    }

    @Test
    public void countsCalendarDaysFromServerTime() {
        assertEquals(10, ExpiryUtil.getDaysRemaining("2024-01-05 00:00:00"));
        assertEquals(-361, ExpiryUtil.getDaysRemaining("2022-12-30 00:00:00"));
        // An end at 08:00 on the server's today still counts one day, whereas midnight that same
        // day counts zero and is expired.
        assertEquals(1, ExpiryUtil.getDaysRemaining("2023-12-26 08:00:00"));
        assertEquals(0, ExpiryUtil.getDaysRemaining("2023-12-26 00:00:00"));
        // Empty or unparsable text yields a count above 20000 instead of throwing.
        assertTrue(ExpiryUtil.getDaysRemaining("") > 20000);
        assertTrue(ExpiryUtil.getDaysRemaining("not a date") > 20000);
        assertTrue(ExpiryUtil.isExpired("2023-12-26 00:00:00"));
        assertFalse(ExpiryUtil.isExpired("2023-12-26 08:00:00"));
    }

    @Test
    public void serviceIconFollowsTheDayBands() {
        // Each pair is days ahead and the expected icon; daysFromNow(10, 0) is the date expected
        // as 10 days above, so each first number is the remaining-day count. 183 and 182 straddle
        // the boundary between the first two icons, and 7 and 1 share one icon.
        int[][] bands = {{183, R.drawable.fuwu1}, {182, R.drawable.fuwu2}, {92, R.drawable.fuwu3}, {61, R.drawable.fuwu4},
                {31, R.drawable.fuwu5}, {15, R.drawable.fuwu6}, {7, R.drawable.fuwu7}, {1, R.drawable.fuwu7}, {0, R.drawable.fuwu8}};
        for (int[] band : bands) {
            assertEquals("days " + band[0], band[1], ExpiryUtil.getServiceIconRes(daysFromNow(band[0], 0)));
        }
    }
}
