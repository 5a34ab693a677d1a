/*
 * Hosts one WebView that loads either a URL taken from the JSON "param" extra or a bundled asset
 * page, and exposes a JsBridge to page script under the name "native". onCreate sets the layout,
 * then onReset finds the view, then onPreLoad configures and loads it. This order matters because
 * onPreLoad uses webView at once. Back presses and the pause, resume and stop events are forwarded
 * to script through postToJsOnMainThread. Activity results go out on the default EventBus.
 * onDestroy releases the bridge and destroys the view.
 */
package com.sytaro.wx.ui.web;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseActivity;
import app.webbridge.ActivityResult;
import app.webbridge.JsBridge;
import util.debug.DebugUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import com.sytaro.wx.R;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public JsBridge jsBridge;

    /**
     * param is passed through as given and is read back as a JSON object string in onPreLoad; null
     * means no extras.
     */
    public static void start(AppCompatActivity activity, String param) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners receive results as an ActivityResult event on EventBus, not through a direct
        // callback, after the default handling has run.
        EventBus.getDefault().post(new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        // Back navigation inside the page is left to the page's script
        if (webView.canGoBack()) {
            // While the page has history, script receives "onBackPressed" and the activity stays
            // open; the default back handling runs only when there is no history.
            jsBridge.postToJsOnMainThread("onBackPressed", "");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // onReset must come before onPreLoad, which dereferences webView straight away.
        onReset();
        onPreLoad();
    }

    @Override
    public void onDestroy() {
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (webView != null) {
            webView.destroy();
        }
        // Clearing the field after destroy lets the null check above skip the view if this path
        // runs again.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The pause, resume and stop hooks use jsBridge without a null check, so they depend on
        // onPreLoad having created it during onCreate.
        jsBridge.postToJsOnMainThread("onPagePause", "");
        super.onPause();
    }

    @Override
    public void onResume() {
        jsBridge.postToJsOnMainThread("onPageResume", "");
        super.onResume();
    }

    @Override
    public void onStop() {
        jsBridge.postToJsOnMainThread("onPageStop", "");
        super.onStop();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onPreLoad() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        jsBridge = new JsBridge(this, webView);
        // Page script reaches the bridge as a global object named "native".
        webView.addJavascriptInterface(jsBridge, "native");
        // Remote content debugging is turned on only when DebugUtils reports a debuggable build.
        WebView.setWebContentsDebuggingEnabled(DebugUtils.isDebuggable(getApplicationContext()));
        // Optional JSON extras; a "url" entry replaces the bundled start page
        String param = getIntent().getStringExtra("param");
        if (param != null) {
            // The map is raw, so JSON numbers arrive as Double: {"id":3} yields 3.0. The whole
            // map, url included, goes to setExtras.
            HashMap params = new Gson().fromJson(param, HashMap.class);
            jsBridge.setExtras(params);
            // The cast expects a JSON string; a url given as a number or object throws
            // ClassCastException.
            if (params.get("url") != null) {
                webView.loadUrl((String) params.get("url"));
                return;
            }
        }
        webView.loadUrl("file:///android_asset/web/index.html");
    }

    @Override
    public void onReset() {
        webView = findViewById(R.id.web_view);
    }

}
