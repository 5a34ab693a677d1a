/*
 * Drives the web-login confirmation flow under Robolectric. push() broadcasts a notification
 * intent the way the push service would, and the app's receiver turns it into a started
 * ThirdLoginActivity, which the tests build from the captured intent. answer() then taps a button
 * and checks two things: the certification the server recorded for the session id, and the toast
 * shown. setUp starts the shared backend server before each test, and the confirming test logs the
 * user in first.
 */
package com.sytaro.wx.ui.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.base.BaseActivity;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestBackend;

/** A web login pushed to the phone (JPushReceiver), confirmed or refused on ThirdLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {
    /**
     * Sent in the push extras as epoch milliseconds; the activity formats it into the alert text,
     * which answer() checks only by its prefix.
     */
    private static final long REQUEST_TIME = 1700000000000L;
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as the push service does: a broadcast to the app's receiver; no extras without sid. */
    private Intent push(String action, String sid) {
        // Category and package both name this app, so the broadcast reaches only its own receiver;
        // with sid null the extras value is null, the case the plain-alert check below relies on.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_ALERT, "网页端登录请求")
                .putExtra(JPushInterface.EXTRA_EXTRA, sid == null ? null : "{\"sid\":\"" + sid + "\",\"request_time\":" + REQUEST_TIME + "}");
        app.sendBroadcast(push);
        // Broadcast delivery is posted to the main looper, so idling it runs the receiver before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started nothing, as for a push received while the app is in the
        // background.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * button is R.id.btnLogin or R.id.btnCancel, and confirmed says which: it is both the
     * certification the server should hold for sid and the choice between the success and the
     * cancel toast.
     */
    private void answer(String sid, int button, boolean confirmed) {
        ThirdLoginActivity third = Robolectric.buildActivity(ThirdLoginActivity.class,
                push(JPushInterface.ACTION_NOTIFICATION_OPENED, sid)).setup().get();
        // The alert reads as the push's alert, a blank line, then the formatted request time.
        assertTrue(third.alertView.getText().toString().startsWith("网页端登录请求\n \n2023-11-"));

        third.findViewById(button).performClick();
        // The answer goes out over HTTP on another thread; the test takes the activity finishing
        // as the sign that the answer was handled, so the server is checked only after that.
        TestBackend.await(third::isFinishing);

        // getCertification gives true or false for an answered sid and null when nothing was
        // recorded, as the refused case at the end checks.
        assertEquals(confirmed, server.getCertification(sid));
        assertEquals(third.getString(confirmed ? R.string.login_success : R.string.third_login_btn_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedInFrontOrOpenedStartsThirdLoginWithThePush() {
        Intent started = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "web-1");
        assertEquals(ThirdLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("网页端登录请求", started.getStringExtra(JPushInterface.EXTRA_ALERT));
        assertTrue(started.getStringExtra(JPushInterface.EXTRA_EXTRA).contains("web-1"));

        // in the background a received push waits in the notification bar until it is opened
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // With the app's only process marked cached it counts as background, so the receiver
        // starts nothing and push() returns null.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "web-2"));
        assertEquals(ThirdLoginActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, "web-2").getComponent().getClassName());

        // a push without extras has nothing to confirm: its alert, and no confirm button
        ThirdLoginActivity plain = Robolectric.buildActivity(ThirdLoginActivity.class, push(JPushInterface.ACTION_NOTIFICATION_OPENED, null)).setup().get();
        // Without extras only the alert and the blank line remain, with no time after them.
        assertEquals("网页端登录请求\n \n", plain.alertView.getText().toString());
        assertEquals(View.GONE, plain.loginButton.getVisibility());
    }

    @Test
    public void confirmingOrRefusingSendsConnectCertify() {
        // Stores the credentials and session the confirmation request is sent with.
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), "driver", "driver123");
        // a tap on the notification may start the app's process anew: the login is stored, not in memory
        MainApplication.loginInfo = null;

        // Each answer builds its own activity from a fresh push: web-1 is confirmed, web-2
        // refused.
        answer("web-1", R.id.btnLogin, true);
        answer("web-2", R.id.btnCancel, false);

        // a confirmation the server refuses (here the user's session has ended) says so
        server.endSessions("driver");
        ThirdLoginActivity third = Robolectric.buildActivity(ThirdLoginActivity.class,
                push(JPushInterface.ACTION_NOTIFICATION_OPENED, "web-3")).setup().get();
        third.findViewById(R.id.btnLogin).performClick();
        String failed = third.getString(R.string.user_center_modify_failed);
        // The refusal is only visible here as the failure toast, so the wait polls for that text.
        TestBackend.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is recorded for web-3 once the user's session has ended.
        assertNull(server.getCertification("web-3"));
    }
}
