/*
 * Robolectric tests that log in through the singleton LoginHelper against the TestBackend server,
 * which is started before each test alongside a freshly set-up BaseActivity. Each login reports to
 * a RecordingCallback, and the test waits with TestBackend.await until that callback is finished.
 * It then checks what landed in the "userinfo" preferences, in MainApplication and in PrefsHelper.
 * The tests cover the stored credentials and session, per-user settings surviving a switch of
 * users in one process, and recovery after the app's server-time offset is put an hour wrong.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseActivity;
import app.permission.PrefsHelper;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.vos.UserInfo;

import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private BaseActivity activity;
    /**
     * JUnit builds a new instance for each test method, so no callback outcome carries over from
     * one test to the next.
     */
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws IOException {
        TestBackend.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private SharedPreferences userinfo() {
        return activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    @Test
    public void loginStoresCredentialsAndSession() {
        // login returns before the server answers, so the assertions wait on callback.finished
        // instead of reading the callback at once.
        LoginHelper.getInstance().login(activity, "admin", "admin123", callback);
        TestBackend.await(() -> callback.finished);

        assertNull(callback.error);
        // The plain password is kept under "psw" next to the user name, which is what the form and
        // later logins read back.
        assertEquals("admin", userinfo().getString("username", null));
        assertEquals("admin123", userinfo().getString("psw", null));
        // read back from the preferences
        MainApplication.loginInfo = null;
        // Clearing the cached loginInfo makes getUserInfo rebuild the user from what was stored,
        // so these checks prove the login was saved and not only held in memory.
        UserInfo user = MainApplication.getInstance().getUserInfo();
        assertEquals("华东高空作业设备租赁有限公司", user.getCorpration());
        // Role 1 and the single FunctionId.ALL entry are the admin record served by the test
        // backend.
        assertEquals(1, user.getUserRole());
        assertEquals(Collections.singletonList(FunctionId.ALL), user.getFunction_id());
        // The connection cert and string the application hands out must equal those in the login
        // answer the callback kept.
        assertEquals(callback.login.getConn_cert(), MainApplication.getInstance().getConnCert());
        assertEquals(callback.login.getConn_string(), MainApplication.getInstance().getConnString());
    }

    @Test
    public void eachUserKeepsTheSettingsOfTheirOwn() {
        // TestBackend.login runs a whole login and waits for it, so the setting below is written
        // while admin is the current user.
        TestBackend.login(activity, "admin", "admin123");
        PrefsHelper.getInstance(activity).putBoolean("user_setting_is_cluster", false);

        // another user logs in, in the same process
        TestBackend.login(activity, "driver", "driver123");
        // driver never wrote the key and reads true, so the false admin stored does not leak into
        // another user's settings.
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("user_setting_is_cluster"));
        TestBackend.login(activity, "admin", "admin123");
        // Logging admin back in brings back admin's own false, so the stored value follows the
        // user who wrote it.
        assertFalse(PrefsHelper.getInstance(activity).getBoolean("user_setting_is_cluster"));
    }

    @Test
    public void clockOffByAnHourTakesTheServerTimeForTheNextLogin() {
        // the start's own server-time request must not answer after the clock is put wrong
        okhttp3.Dispatcher requests = MainApplication.getInstance().getHttpClient().dispatcher();
        // Waits until the HTTP client has no running or queued calls, so the startup server-time
        // answer cannot overwrite the skew set on the next line.
        TestBackend.await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        // An offset of 3600 * 1000 = 3 600 000 ms puts the app's server time one hour ahead; the
        // login made with it fails and the callback gets the connect-timeout text.
        MainApplication.getInstance().serverTimeOffset = 3600 * 1000L;
        LoginHelper.getInstance().login(activity, "admin", "admin123", callback);
        TestBackend.await(() -> callback.finished);
        assertEquals(activity.getString(R.string.action_network_connect_timeout), callback.error);

        // the time error asked /gps/rest/time for the server clock
        TestBackend.await(() -> Math.abs(MainApplication.getInstance().serverTimeOffset) < 60 * 1000L);
        TestBackend.login(activity, "admin", "admin123");
    }
}
