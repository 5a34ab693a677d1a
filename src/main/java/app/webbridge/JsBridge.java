/*
 * Gives a WebView page two JavaScript-callable entry points. nativeFun answers at once, either
 * finishing the activity or returning device-info JSON. nativeFunAsync starts an OCR or payment
 * handler that reports back later. Handlers send their results through callbackToJsOnMainThread,
 * which hops to the main looper and runs window.jsBridge.nativeCallBack(tag, quotedMessage). The
 * activity and WebView references are kept until release nulls them; after that, nativeFun returns
 * "" and both JS-calling methods drop their message.
 */
package app.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.webbridge.handler.DeviceInfoHandler;
import app.webbridge.handler.OcrHandler;
import app.webbridge.handler.PayHandler;

import com.sytaro.wx.ui.web.WebViewActivity;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class JsBridge {

    public WebViewActivity activity;
    public WebView webView;
    /**
     * Optional keys that getBasicInfo merges into its output; an entry here overrides a built-in
     * key of the same name.
     */
    public HashMap<String, Object> extras;

    public JsBridge(WebViewActivity webViewActivity, WebView webView) {
        this.activity = webViewActivity;
        this.webView = webView;
    }

    /**
     * 释放引用
     */
    public void release() {
        activity = null;
        webView = null;
    }

    public WebViewActivity getActivity() { return this.activity;}

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * 调用 JS 的 nativeCallBack 回调. The message goes as a quoted string literal, so the page gets
     * it as it is.
     */
    private void callbackToJs(String tag, String message) {
        if (null == webView) {
            return;
        }
        // MessageFormat turns each doubled single quote into one literal quote, so the tag is
        // wrapped in single quotes. For tag "pay" and message {"status":1}, the script is
        // window.jsBridge.nativeCallBack('pay',"{\"status\":1}").
        final String js = MessageFormat.format("window.jsBridge.nativeCallBack(''{0}'',{1})", tag, JSONObject.quote(message));
        webView.evaluateJavascript(js, null);
    }

    /**
     * 主线程执行回调
     */
    public void callbackToJsOnMainThread(String tag, String message) {
        // WebView methods must run on the main thread. Handlers call this from EventBus async
        // threads and OkHttp callback threads, so the post to the main looper is what lets those
        // results reach the page.
        new Handler(Looper.getMainLooper()).post(() -> callbackToJs(tag, message));
    }


    /**
     * 调用 JS 的 nativePost, with the message quoted as in callbackToJs
     */
    private void postToJs(String tag, String message) {
        if (null == webView) {
            return;
        }
        final String js = MessageFormat.format("window.jsBridge.nativePost(''{0}'',{1})", tag, JSONObject.quote(message));
        webView.evaluateJavascript(js, null);
    }

    /**
     * 主线程执行回调
     */
    public void postToJsOnMainThread(final String tag, final String message) {
        new Handler(Looper.getMainLooper()).post(() -> postToJs(tag, message));
    }


    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread. The returned string goes
     * straight back to the JS caller, and unknown tags yield "".
     */
    @JavascriptInterface
    public String nativeFun(String tag, String data) {
        if (activity == null) {
            return "";
        }
        switch (tag) {
            case "finishPage":
                activity.finish();
                return "";
            case "getBasicInfo":
                return new DeviceInfoHandler(this).getBasicInfo();
            default:
                return "";
        }
    }

    /**
     * Returns nothing to JS. The handler started here later calls nativeCallBack with the tag
     * "imageOcr" or "pay", and unknown tags are ignored.
     */
    @JavascriptInterface
    public void nativeFunAsync(String tag, String data) {
        switch (tag) {
            case "imageOcr":
                new OcrHandler(this, data).requestCameraPermission();
                break;
            case "pay":
                new PayHandler(this, data).pay();
                break;
        }
    }
}
