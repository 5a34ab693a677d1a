/*
 * Robolectric tests of the About page, reached through MainActivity's drawer after a real login
 * against TestBackend. open logs in, builds MainActivity, waits for the first page's HTTP calls,
 * then clicks the drawer row whose icon is the About icon; settle repeats that wait and a
 * main-looper idle after each action. The checks cover the version line, the cluster switch stored
 * through PrefsHelper, and the browser-login switch, which is written to the server and read back
 * with a CommandClient resource request. They also cover the hotline dial and the two policy
 * links.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.config.ApiPaths;
import app.permission.PrefsHelper;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.RecordingCallback;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AboutUsFragmentTest {
    private MainActivity main;
    private AboutUsFragment about;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Logs in, opens the main screen and picks About in its drawer once the first page has loaded. */
    private void open(String user, String password) {
        // A separate BaseActivity carries the login, and the main screen is built after it so it
        // starts with the stored session.
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), user, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (int i = 0; i < main.menuItems.size(); i++) {
            if (main.menuItems.get(i).getPicId() == R.drawable.icon_about_us) {
                // The clicked list position is one past the menuItems index of the matching row.
                main.menuListView.performItemClick(null, i + 1, 0);
            }
        }
        settle();
        about = (AboutUsFragment) main.aboutUsFragment;
    }

    private static void settle() {
        // The wait covers only running calls; the looper idle that follows lets the answers'
        // main-thread handlers run before anything is asserted.
        TestBackend.await(() -> MainApplication.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the server for the "users" resource with a GET and returns the first user's
     * certimathod, the value whose bit 2 the browser-login switch controls.
     */
    private int certimathod() {
        RecordingCallback read = new RecordingCallback();
        ResourceProto.Resource.Builder users = ResourceProto.Resource.newBuilder().setResourceName("users").setOperator(ResourceProto.ResourceOperator.GET);
        CommandClient.getInstance().sendResource(main, users.build(), read);
        TestBackend.await(() -> read.finished);
        return read.resource.getUsers(0).getCertimathod();
    }

    @Test
    public void opensWithTheVersionAndTheUsersBrowserLoginOption() {
        // nanjing's record has the browser-login bit (2) set
        open("nanjing", "nanjing123");
        // The version line is the app name, a space and the version name 1.0.
        assertEquals(main.getString(R.string.app_name) + " 1.0", about.versionView.getText().toString());
        assertTrue(about.bsLoginSwitch.isChecked());
        // A user who never set clustering sees the switch on.
        assertTrue(about.clusterSwitch.isChecked());
    }

    @Test
    public void clusterSwitchIsStoredForTheMap() {
        open("admin", "admin123");
        about.clusterSwitch.performClick();
        // read as DeviceMapFragment reads it
        assertFalse(PrefsHelper.getInstance(main).getBoolean("user_setting_is_cluster"));
    }

    @Test
    public void browserLoginSwitchPutsTheLoginOption() {
        open("admin", "admin123");
        assertFalse(about.bsLoginSwitch.isChecked());
        about.bsLoginSwitch.performClick();
        settle();
        assertEquals(main.getString(R.string.about_us_set_success), ShadowToast.getTextOfLatestToast());
        // After the server's answer the switch can be used again.
        assertTrue(about.bsLoginSwitch.isEnabled());
        // admin starts with the switch off; after the click the value is 3, which is bit 2 added
        // to the 1 already there.
        assertEquals(3, certimathod());
    }

    @Test
    public void browserLoginSwitchRevertsOnError() {
        open("admin", "admin123");
        // Pointing the stored server path at a closed local port makes the write fail, so the
        // switch must fall back to off and stay usable.
        main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("path", "http://127.0.0.1:1").commit();
        about.bsLoginSwitch.performClick();
        settle();
        assertEquals(main.getString(R.string.action_network_connect_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(about.bsLoginSwitch.isChecked());
        assertTrue(about.bsLoginSwitch.isEnabled());
    }

    @Test
    public void feedbackDialsTheHotline() {
        open("admin", "admin123");
        about.feedbackLayout.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.about_us_hotline_str), dial.getDataString());
    }

    @Test
    public void linksOpenTheAgreementAndPrivacyPages() {
        open("admin", "admin123");
        Spanned text = (Spanned) about.agreementLink.getText();
        Set<String> opened = new HashSet<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(about.agreementLink);
            // Each span's click starts one activity, and collecting the URLs in a set makes the
            // check independent of the order of the spans.
            opened.add(shadowOf(main).getNextStartedActivity().getDataString());
        }
        String base = ApiPaths.getInstance().getBasePath();
        assertEquals(new HashSet<>(Arrays.asList(base + "/m/help/user_agreement.html", base + "/m/help/privacy_policy.html")), opened);
    }
}
