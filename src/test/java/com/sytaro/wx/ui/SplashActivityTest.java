/*
 * Checks SplashActivity's login screen: the fade-in that reveals the form, the field and agreement
 * checks, server error messages, a successful login, a stored login and the agreement links.
 * splash builds the activity and advances the looper 3 seconds for the fade; submit fills the form
 * and clicks; loginError waits for the button to be enabled again, which marks the end of a failed
 * request, and returns the latest toast. Stored settings are read and written through the userinfo
 * preferences.
 */
package com.sytaro.wx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import app.base.BaseActivity;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The userinfo preferences, where the path, user name and password are kept.
     */
    private SharedPreferences userinfo;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Opened from the application so the test checks the same file the activity uses.
        userinfo = MainApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /** The splash screen after its logo has faded in. */
    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private void submit(SplashActivity splash, String user, String psw, boolean agreed) {
        splash.userInput.setText(user);
        splash.pswInput.setText(psw);
        // Set either way so a test can check the refusal when unchecked.
        splash.agreeCheck.setChecked(agreed);
        splash.loginButton.performClick();
    }

    private String loginError(String user, String psw) {
        SplashActivity splash = splash();
        submit(splash, user, psw, true);
        // The button is enabled again once the failed login finishes, so awaiting it waits for the
        // request.
        TestBackend.await(() -> splash.loginButton.isEnabled());
        // A failed login must not start any activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fadeInRestoresTheStoredPathAndUser() {
        // The first entry of path_data_list is stored so the spinner selection can be checked
        // against it.
        String path = MainApplication.getInstance().getResources().getStringArray(R.array.path_data_list)[0];
        // commit writes synchronously, so the activity created next reads these values.
        userinfo.edit().putString("path", path).putString("username", "driver").commit();

        SplashActivity splash = splash();

        assertEquals(View.VISIBLE, splash.inputLayout.getVisibility());
        assertEquals("driver", splash.userInput.getText().toString());
        // The spinner's selected position indexes pathList to the stored path.
        assertEquals(path, splash.pathList[splash.pathSpinner.getSelectedItemPosition()]);
    }

    @Test
    public void formChecksItsFieldsAndTheAgreementBeforeLoggingIn() {
        SplashActivity splash = splash();

        submit(splash, "", "admin123", true);
        // An empty user name sets an error on the user field and the login stops there.
        assertEquals(splash.getString(R.string.please_input_user), splash.userInput.getError().toString());
        submit(splash, "admin", "", true);
        assertEquals(splash.getString(R.string.please_input_psw), splash.pswInput.getError().toString());
        submit(splash, "admin", "admin123", false);
        // Without the agreement only a toast appears.
        assertEquals("请阅读用户协议和隐私政策并勾选我同意", ShadowToast.getTextOfLatestToast());
        // Rejected submits leave the button enabled.
        assertTrue(splash.loginButton.isEnabled());
        // No path is saved when the checks fail.
        assertNull(userinfo.getString("path", null));
    }

    @Test
    public void wrongPasswordAndRejectedUserShowTheirMessages() {
        Context app = MainApplication.getInstance();
        assertEquals(app.getString(R.string.action_network_connect_psw_error), loginError("admin", "wrong"));
        // frozen is a user the backend rejects, which shows a different message from a wrong
        // password.
        assertEquals(app.getString(R.string.action_network_user_rejected), loginError("frozen", "frozen123"));
    }

    @Test
    public void loginStoresTheUserAndCachesTheGroupsBeforeTheMainScreen() {
        SplashActivity splash = splash();
        submit(splash, "admin", "admin123", true);
        // Login is asynchronous; await polls until the next activity is started.
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("admin", userinfo.getString("username", null));
        // The user name and password are stored in userinfo.
        assertEquals("admin123", userinfo.getString("psw", null));
        // role 1: the group list was fetched before MainActivity was started
        assertEquals(6, MainApplication.getInstance().getGroupList().size());
        // Clearing the in-memory list makes getGroupById read the cached copy from preferences.
        MainApplication.getInstance().groupList = null;
        assertEquals("浦东项目部", MainApplication.getInstance().getGroupById(6).getName());
    }

    @Test
    public void storedLoginGoesStraightToTheMainScreen() {
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), "driver", "driver123");
        // Clearing the in-memory login makes the splash read the stored login, as a fresh start
        // would.
        MainApplication.loginInfo = null;

        SplashActivity splash = splash();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The form stays INVISIBLE when a stored login exists.
        assertEquals(View.INVISIBLE, splash.inputLayout.getVisibility());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheServerPages() {
        SplashActivity splash = splash();
        Spanned text = (Spanned) splash.linkView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The link text carries two clickable spans, the agreement and then the privacy policy.
        assertEquals(2, links.length);

        links[0].onClick(splash.linkView);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        links[1].onClick(splash.linkView);
        Intent privacy = shadowOf(splash).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        // Both pages lie under the first server path at fixed help paths.
        assertEquals(splash.pathList[0] + "/m/help/user_agreement.html", agreement.getDataString());
        assertEquals(splash.pathList[0] + "/m/help/privacy_policy.html", privacy.getDataString());
        // Opening the links leaves the splash open.
        assertFalse(splash.isFinishing());
    }
}
