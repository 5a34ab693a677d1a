/*
 * Robolectric tests of the Help page. Before each test a driver logs in, MainActivity is built,
 * the first page's HTTP calls are awaited, and the drawer row with the Help icon is clicked. The
 * page's WebView and its WebViewClient come from the Robolectric shadow, and the tests call the
 * client's page callbacks by hand. notice() reads the loading overlay's text, or null while the
 * overlay is hidden.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.base.BaseActivity;
import app.config.ApiPaths;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HelpFragmentTest {
    private MainActivity main;
    private WebView webView;
    private WebViewClient client;

    /** Logs in and picks Help in the main screen's drawer once the first page has loaded. */
    @Before
    public void openHelp() throws Exception {
        TestBackend.start();
        TestBackend.login(Robolectric.buildActivity(BaseActivity.class).setup().get(), "driver", "driver123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only after the first page's calls have answered and the looper has run their handlers is
        // the drawer used.
        TestBackend.await(() -> MainApplication.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < main.menuItems.size(); i++) {
            if (main.menuItems.get(i).getPicId() == R.drawable.icon_help) {
                main.menuListView.performItemClick(null, i + 1, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        webView = main.findViewById(R.id.webview);
        client = shadowOf(webView).getWebViewClient();
    }

    private String notice() {
        // null means the overlay is hidden, which differs from an overlay showing empty text.
        return main.findViewById(R.id.ll_load_info).getVisibility() == View.VISIBLE ? ((TextView) main.findViewById(R.id.tv_info)).getText().toString() : null;
    }

    @Test
    public void loadsTheServersHelpPage() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(ApiPaths.getInstance().getBasePath() + "/m/help/android.html", url);
        // Fetching the URL with a separate OkHttpClient shows the backend really serves the page
        // the WebView was given.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
        }
        client.onPageStarted(webView, url, null);
        // Once the page has started, the overlay shows the loading text.
        assertEquals(main.getString(R.string.is_loading), notice());
        client.onPageFinished(webView, url);
        // Finishing without an error hides the overlay.
        assertEquals(null, notice());
    }

    @Test
    public void failedLoadShowsTheErrorText() {
        String url = shadowOf(webView).getLastLoadedUrl();
        client.onPageStarted(webView, url, null);
        // An error reported between start and finish leaves the overlay up with the network error
        // text.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(webView, url);
        assertEquals(main.getString(R.string.see_network_text), notice());
    }
}
