/*
 * Starts the app from its launcher entry, waits through the fade-in, fills and submits the login
 * form, then builds the activity the login starts and waits until its HTTP calls have drained. The
 * screens counter numbers the PNG files across both show calls, and show walks the decor view tree
 * with collectTexts to print only the texts of shown views. The checks confirm that the form
 * became visible, that the drawer header begins with the logged-in user's nick name and that a
 * visible page sits in the content frame.
 */
package com.sytaro.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sytaro.wx.application.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestBackend;

/**
 * The start: runs the app as Android starts it, against the backend stand-in on this machine. It
 * launches the manifest's launcher activity, logs in through its form as -Dstart.user with
 * -Dstart.password, and for each screen it reaches writes target/screens/N-Activity.png and prints
 * the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private int screens;

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void launcherLogsInThroughTheFormToTheMainScreen() throws Exception {
        // Without the system properties the test logs in as admin with its default password.
        String user = System.getProperty("start.user", "admin");
        String password = System.getProperty("start.password", "admin123");

        // Restricting the query to the app's own package finds its launcher activity; the class
        // name is then set so the built activity gets an explicit launch intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup runs the activity through create, start and resume before the looper is advanced.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // the logo fades in, then the form shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_input).getVisibility());
        show(splash);

        ((TextView) splash.findViewById(R.id.etUser)).setText(user);
        ((TextView) splash.findViewById(R.id.etPsw)).setText(password);
        ((CheckBox) splash.findViewById(R.id.cbAgree)).setChecked(true);
        // The agreement box is checked first, since the form refuses to log in without it.
        splash.findViewById(R.id.btnLogin).performClick();
        // Login runs on background HTTP calls, so await polls until the splash has started its
        // next activity.
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the target is built from
        // the recorded intent's component and receives that intent.
        FragmentActivity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the first page fills once the app's requests have answered
        okhttp3.Dispatcher requests = MainApplication.getInstance().getHttpClient().dispatcher();
        // Waits until no OkHttp call is running or queued, so the first page's data has arrived.
        TestBackend.await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        // The extra half second lets responses posted back to the main thread be applied before
        // the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(main);

        // the drawer header names the user
        String name = MainApplication.getInstance().getUserInfo().getNick_name();
        assertTrue(((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString().startsWith(name));
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(page);
        assertTrue(page.isVisible());
    }

    /** Writes the screen as a PNG under target/screens and prints its visible texts. */
    private List<String> show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the PNG covers the whole window of the
        // configured screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The counter is incremented before use, so the first file is numbered 1.
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens if missing; the stream below fails if the directory still does
        // not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks ancestors, so hidden views and their whole subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // TextViews with empty text, such as blank input fields, are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print in the order the views are nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
