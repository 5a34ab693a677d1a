package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import app.command.LoginHelper;
import app.command.UrlLoader;
import app.config.ApiPaths;
import app.permission.PrefsHelper;

import backend.BackendServer;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.Login;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in (stubs/backend) for Robolectric tests: one a JVM, on the port of the app's
 * default server path (the first entry of R.array.path_data_list), the path the login form stores.
 * Call start() in @Before; answers come on OkHttp's threads, so wait for them with await().
 */
public final class TestBackend {
    private static BackendServer server;
    private static Runnable stopper;

    private TestBackend() {
    }

    /**
     * Starts the stand-in on first use, puts its data and sessions back to the data file's, clears
     * the app's static singletons and gives the device an ANDROID_ID, which Robolectric leaves unset.
     */
    public static BackendServer start() throws IOException {
        Object previous = System.getProperties().get(TestBackend.class.getName());
        if (server == null || previous != stopper) {
            // A test class that runs in another Robolectric sandbox loads this class anew: stop the
            // stand-in the other one started, which holds the port (also when this sandbox's own
            // stand-in was stopped so by a test class in between).
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            String path = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.path_data_list)[0];
            server = new BackendServer();
            server.start(URI.create(path).getPort());
            stopper = server::stop;
            System.getProperties().put(TestBackend.class.getName(), stopper);
        }
        server.reset();
        MainApplication.loginInfo = null;
        PrefsHelper.instance = null;
        LoginHelper.instance = null;
        UrlLoader.instance = null;
        ApiPaths.instance = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
        return server;
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer from the backend stand-in within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests have answered and their answers are handled. */
    public static void awaitAnswers() {
        okhttp3.Dispatcher requests = MainApplication.getInstance().getHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's LoginHelper, which stores the credentials and the session. */
    public static Login login(Activity activity, String logName, String password) {
        RecordingCallback callback = new RecordingCallback();
        LoginHelper.getInstance().login(activity, logName, password, callback);
        await(() -> callback.finished);
        if (callback.login == null) {
            throw new AssertionError("login of " + logName + " failed: " + callback.error);
        }
        return callback.login;
    }
}
