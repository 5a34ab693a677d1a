/*
 * Robolectric tests of the change-password page, reached through the real login form. Before each
 * test the splash screen is built and its looper clock moved three seconds, then the form is
 * filled with admin's credentials and the agreement box is checked. Its login button starts
 * MainActivity for a result; that intent builds the main screen, where the drawer row with the
 * change-password icon is clicked. modify fills the old and new fields, presses the button and
 * returns the latest toast. The success test hands the main screen's result back to the splash
 * screen and logs in again against the server.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.command.LoginHelper;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ModifyPasswordFragmentTest {
    private SplashActivity splash;
    private ShadowActivity.IntentForResult mainStart;
    private MainActivity main;

    @Before
    public void logInThroughTheForm() throws Exception {
        TestBackend.start();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.userInput.setText("admin");
        splash.pswInput.setText("admin123");
        splash.agreeCheck.setChecked(true);
        splash.loginButton.performClick();
        // The login answer arrives over HTTP, so the test waits until the splash screen has asked
        // for MainActivity.
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        mainStart = shadowOf(splash).getNextStartedActivityForResult();
        // Building from that intent gives the main screen exactly what the splash screen passed
        // it.
        main = Robolectric.buildActivity(MainActivity.class, mainStart.intent).setup().get();
        // the first page's requests answer before the drawer is used
        TestBackend.await(() -> MainApplication.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < main.menuItems.size(); i++) {
            if (main.menuItems.get(i).getPicId() == R.drawable.icon_modify_password) {
                main.menuListView.performItemClick(null, i + 1, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.modifyPasswordFragment);
    }

    private String modify(String oldPassword, String newPassword) {
        ((TextView) main.findViewById(R.id.etOld)).setText(oldPassword);
        ((TextView) main.findViewById(R.id.etNew)).setText(newPassword);
        main.findViewById(R.id.btnModify).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongInputShowsItsMessage() {
        // The four cases are an empty old password, an empty new one, a new one equal to the old,
        // and an old one that does not match admin123; each has its own toast.
        assertEquals(main.getString(R.string.modify_password_input_old_psw), modify("", "secret9"));
        assertEquals(main.getString(R.string.modify_password_input_new_psw), modify("admin123", ""));
        assertEquals(main.getString(R.string.modify_password_psw_equal), modify("admin123", "admin123"));
        assertEquals(main.getString(R.string.modify_password_psw_old_not_match), modify("admin124", "secret9"));
    }

    @Test
    public void goodChangeReturnsToTheLoginFormWithTheNewPassword() {
        modify("admin123", "secret9");
        TestBackend.await(() -> main.getString(R.string.modify_password_success).equals(ShadowToast.getTextOfLatestToast()));
        // After success the saved password is removed from the preferences.
        assertNull(main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("psw", null));
        // Half a second later the main screen is finishing with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());

        // Passing that result to the splash screen puts the new password into its form.
        shadowOf(splash).receiveResult(mainStart.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        assertEquals("secret9", splash.pswInput.getText().toString());
        // the server took the new password: the old one no longer logs in
        RecordingCallback old = new RecordingCallback();
        LoginHelper.getInstance().login(splash, "admin", "admin123", old);
        TestBackend.await(() -> old.finished);
        // A null login on the callback means the server refused the old password; the login that
        // follows uses the new one.
        assertNull(old.login);
        TestBackend.login(splash, "admin", "secret9");
    }
}
