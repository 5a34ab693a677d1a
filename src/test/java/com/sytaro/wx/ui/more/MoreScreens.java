package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.command.CommandClient;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.SplashActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

/** Reaches the "More" screens as the app does and asks the backend stand-in what they should show. */
@RunWith(RobolectricTestRunner.class)
abstract class MoreScreens {
    /** Logs in through the launcher's form (caching a role-1 user's groups), opens More as its button does. */
    static MoreActivity openMore(String user, String password, int vehicleId, String licence) throws Exception {
        TestBackend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((TextView) splash.findViewById(R.id.etUser)).setText(user);
        ((TextView) splash.findViewById(R.id.etPsw)).setText(password);
        splash.findViewById(R.id.cbAgree).performClick();
        splash.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();
        MoreActivity.start(splash, vehicleId, licence);
        MoreActivity more = next(splash, MoreActivity.class);
        settle();
        return more;
    }

    /** As admin, opens More of the vehicle, then the screen of the menu entry with that icon. */
    static <T extends Activity> T open(int vehicleId, String licence, int picId, Class<T> type) throws Exception {
        MoreActivity more = openMore("admin", "admin123", vehicleId, licence);
        int entry = 0;
        while (more.menuList.get(entry).getPicId() != picId) {
            entry++;
        }
        return start(tap(more, entry), type);
    }

    static Intent tap(MoreActivity more, int entry) {
        int cells = more.menuGridView.getHeaderViewCount() * more.menuGridView.getNumColumns();
        more.menuGridView.performItemClick(null, cells + entry, entry);
        return shadowOf(more).getNextStartedActivity();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void await(BooleanSupplier condition) {
        TestBackend.await(condition);
    }

    /** Runs the next frames (spinners report their selection on layout), then waits until no request is in flight. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        okhttp3.Dispatcher requests = MainApplication.getInstance().getHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in answers a GET of that resource. */
    static ResourceProto.Resource fetch(Activity activity, ResourceProto.Resource.Builder resource) {
        RecordingCallback callback = new RecordingCallback();
        CommandClient.getInstance().sendResource(activity, resource.setOperator(ResourceProto.ResourceOperator.GET).build(), callback);
        await(() -> callback.finished);
        return callback.resource;
    }

    /** The vehicle's day briefs of the month monthsBack months before this one. */
    static List<ResourceProto.Daybrief> briefs(Activity activity, int vehicleId, int monthsBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -monthsBack);
        String month = new SimpleDateFormat("yyyy-MM-").format(day.getTime());
        return fetch(activity, ResourceProto.Resource.newBuilder().setResourceName("daybrief").addDaybrief(ResourceProto.Daybrief
                .newBuilder().setVehicleid(vehicleId).setDtimegt(month + "01").setDtimelt(month + "31"))).getDaybriefList();
    }

    /** Picks the month of the newest history record matching filter and waits for its list; returns that record's time. */
    static String pickNewestMonth(Activity activity, Spinner months, ResourceProto.Realtimeinfo.Builder filter) {
        List<ResourceProto.Realtimeinfo> found = fetch(activity, ResourceProto.Resource.newBuilder()
                .setResourceName("position_history").addRealtimeinfo(filter)).getRealtimeinfoList();
        String newest = found.get(found.size() - 1).getDtime();
        for (int i = 0; i < months.getCount(); i++) {
            if (newest.startsWith((String) months.getItemAtPosition(i))) {
                months.setSelection(i);
            }
        }
        // as a user picks one spinner at a time: the month's answer comes before the next choice
        settle();
        return newest;
    }

    /** value / unit rounded half up to one decimal, as the screens show it */
    static String tenth(float value, float unit) {
        return "" + new BigDecimal(value / unit).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String cell(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Scrolls the list to its end and drags up there, as a finger asks for the next page. */
    static void pullUpAtEnd(ListView list, View refreshView) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float y = refreshView.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float dy = i == 0 ? 0 : -100 * refreshView.getResources().getDisplayMetrics().density;
            refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, moves[i], 10, y + dy, 0));
        }
    }
}
