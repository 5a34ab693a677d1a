package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.SplashActivity;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.time.Duration;

import org.robolectric.Robolectric;

/** The main screen as the app reaches it, and the gestures its pages take. */
public final class MainScreen {
    private MainScreen() {
    }

    /**
     * Logs in through the splash screen (which caches a role-1 user's groups), opens the main screen
     * it starts and waits for its first page.
     */
    public static MainActivity open(String user, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the logo fades in first; the form's login follows
        frame(3000);
        splash.doLogin(user, password);
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // the first page's requests answer before the test goes on
        TestBackend.await(() -> MainApplication.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        frame(100);
        return main;
    }

    /** Taps the drawer's item with this icon. */
    public static void drawer(MainActivity main, int iconId) {
        for (int i = 0; i < main.menuItems.size(); i++) {
            if (main.menuItems.get(i).getPicId() == iconId) {
                main.menuListView.performItemClick(null, i + 1, 0);
                frame(100);
                return;
            }
        }
        throw new AssertionError("no drawer item " + iconId);
    }

    /** Runs the main looper for ms milliseconds: posted work, layout and drawing. */
    public static void frame(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Scrolls the refresh view's list to its top (or end), then drags down (or up) by 100 dp across it. */
    public static void pull(DropdownFreshView view, boolean down) {
        View list = view.getChildAt(0);
        if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(down ? 0 : ((AbsListView) list).getCount() - 1);
        } else {
            list.scrollTo(0, down ? 0 : 1000000);
        }
        frame(100);
        float y = view.getHeight() / 2f;
        float dy = (down ? 100 : -100) * view.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 20, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 20, y + dy, 0));
    }
}
