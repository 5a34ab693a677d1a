/*
 * Tests the web page host screen and its JavaScript bridge. start() launches WebViewActivity
 * through its static start with a JSON parameter naming vehicle 101. The ShadowWebView records the
 * URL loaded, the interface registered as "native" and the last script evaluated. Calls from the
 * page are made by invoking the bridge object directly. Answers to the page are read back from
 * that last script by message(), which waits for a call of window.jsBridge.nativeCallBack or
 * nativePost with a given tag and unwraps its string argument.
 */
package com.sytaro.wx.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import app.base.BaseActivity;
import app.config.ApiPaths;
import app.webbridge.JsBridge;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;
import com.sytaro.wx.application.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private BaseActivity caller;

    @Before
    public void logIn() throws Exception {
        TestBackend.start();
        caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestBackend.login(caller, "driver", "driver123");
    }

    /** Starts the page as DeviceDetailActivity and MoreActivity do, with the vehicle in its parameters. */
    private ActivityController<WebViewActivity> start(String url) {
        // The parameters travel as one JSON string; without url the activity loads its bundled
        // page.
        Map<String, Object> param = new HashMap<>();
        param.put("vehicleId", 101);
        param.put("licence", "苏A-1001");
        if (url != null) {
            param.put("url", url);
        }
        WebViewActivity.start(caller, new Gson().toJson(param));
        // WebViewActivity.start only starts an intent on caller; building from it runs the
        // activity as the system would.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    private static ShadowWebView page(WebViewActivity activity) {
        return shadowOf(activity.webView);
    }

    /** The bridge the page calls as "native". */
    private static JsBridge bridge(WebViewActivity activity) {
        // The object the activity registered under the name the page's script calls.
        return (JsBridge) page(activity).getJavascriptInterface("native");
    }

    /** The message of the last call of that function with that tag the page got, as its script literal reads, once it came. */
    private static String message(WebViewActivity activity, String function, String tag) {
        // The prefix stops right after the tag and its comma, so what follows in the script is the
        // message literal and the closing parenthesis.
        String prefix = "window.jsBridge." + function + "('" + tag + "',";
        // String.valueOf turns a missing script into the text null, so the wait keeps polling
        // until a script with this prefix was evaluated.
        TestBackend.await(() -> String.valueOf(page(activity).getLastEvaluatedJavascript()).startsWith(prefix));
        // For window.jsBridge.nativePost('onPageResume','') the part after the prefix is '') and
        // dropping its last character leaves '', which parses to the empty string.
        String script = page(activity).getLastEvaluatedJavascript();
        // a string literal reads as in JSON, quoted in single or double quotes
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 1)).getAsString();
    }

    /** The message of the last nativeCallBack(tag, message) the page got, once it came. */
    private static JsonObject callBack(WebViewActivity activity, String tag) {
        // Callback messages are themselves JSON objects, so the unwrapped string is parsed a
        // second time.
        return JsonParser.parseString(message(activity, "nativeCallBack", tag)).getAsJsonObject();
    }

    @Test
    public void opensTheBundledPageOrTheUrlOfItsParameters() {
        assertEquals("file:///android_asset/web/index.html", page(start(null).get()).getLastLoadedUrl());
        String oilFee = "file:///android_asset/web/index.html#/pages/order/add_oil_fee/index";
        assertEquals(oilFee, page(start(oilFee).get()).getLastLoadedUrl());
    }

    @Test
    public void pageGetsBasicInfoAndFinishes() {
        WebViewActivity activity = start(null).get();
        // getBasicInfo answers JSON built from the app's session and paths and the start
        // parameters; each field is compared with the app's own value.
        JsonObject info = JsonParser.parseString(bridge(activity).nativeFun("getBasicInfo", "")).getAsJsonObject();
        assertEquals("Android", info.get("platform").getAsString());
        assertFalse(info.get("version").getAsString().isEmpty());
        assertEquals(ApiPaths.getInstance().getBasePath(), info.get("base_url").getAsString());
        assertEquals(MainApplication.getInstance().getConnString(), info.get("token").getAsString());
        assertEquals(101, info.get("vehicleId").getAsInt());
        assertEquals("苏A-1001", info.get("licence").getAsString());

        // finishPage closes the activity with no looper run needed.
        bridge(activity).nativeFun("finishPage", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleAndBackReachThePage() {
        ActivityController<WebViewActivity> controller = start(null);
        WebViewActivity activity = controller.get();
        // Lifecycle notices reach the page through the main looper, so each step idles before the
        // last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message(activity, "nativePost", "onPageResume"));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message(activity, "nativePost", "onPagePause"));
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message(activity, "nativePost", "onPageStop"));
        // Back to resumed, so the back presses below run on an active screen.
        controller.start().resume();

        // back steps back in the page while it has history, else closes it
        page(activity).setCanGoBack(true);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message(activity, "nativePost", "onBackPressed"));
        assertFalse(activity.isFinishing());
        page(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void ocrSendsThePhotoAndHandsTheAnswerToThePage() throws Exception {
        // Granted up front, so no permission activity comes between the bridge call and the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity activity = start(null).get();
        // The argument is the OCR address on the backend that the photo is posted to.
        bridge(activity).nativeFunAsync("imageOcr", ApiPaths.getInstance().getBasePath() + "/gps/rest/ocr");
        shadowOf(Looper.getMainLooper()).idle();

        // the camera app writes its photo where the capture intent says
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The last path segment of this content URI names the file the activity reads once the
        // camera returns.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // (photos/NAME in the external cache, by res/xml/file_paths)
        try (OutputStream photo = new FileOutputStream(new File(activity.getExternalCacheDir(), output.getLastPathSegment()))) {
            // a camera-sized photo of noise, well over the 100 KB below which none is compressed
            int[] pixels = new Random(7).ints(2560 * 1920).toArray();
            // 2560 by 1920 pixels of random colour compress poorly, so the JPEG stays well above
            // the size at which the app starts compressing; the fixed seed gives the same photo
            // each run.
            Bitmap.createBitmap(pixels, 2560, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The result carries no data; the activity finds the photo through the output URI it
        // chose.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        JsonObject result = callBack(activity, "imageOcr");
        // status 1 marks success, and msg holds the backend's JSON answer in Base64; the 2560 by
        // 1920 photo halved gives the 1280 by 960 checked below.
        assertEquals(1, result.get("status").getAsInt());
        JsonObject answer = JsonParser.parseString(new String(Base64.decode(result.get("msg").getAsString(), Base64.DEFAULT))).getAsJsonObject();
        assertEquals("invoice", answer.get("type").getAsString());
        assertEquals("jpeg", answer.get("format").getAsString());
        // compressed to half size
        assertEquals(1280, answer.get("width").getAsInt());
        assertEquals(960, answer.get("height").getAsInt());
    }

    @Test
    public void ocrWithTheCameraDeniedReportsCancelled() {
        WebViewActivity activity = start(null).get();
        // Without a granted camera permission the bridge asks through Dexter before any camera
        // intent.
        bridge(activity).nativeFunAsync("imageOcr", ApiPaths.getInstance().getBasePath() + "/gps/rest/ocr");
        shadowOf(Looper.getMainLooper()).idle();

        // Dexter asks through its own activity; the user denies
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Every requested permission is denied, however many the activity asks for.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        JsonObject result = callBack(activity, "imageOcr");
        // A refusal answers status 0 with a fixed message instead of opening the camera.
        assertEquals(0, result.get("status").getAsInt());
        assertEquals("放弃拍照识别", result.get("msg").getAsString());
    }

    @Test
    public void messagesWithQuotesAndLineBreaksReachThePageAsTheyAre() {
        WebViewActivity activity = start(null).get();
        // as a pay service's refusal or a recognised text may read
        String text = "{\"status\":0,\"msg\":\"订单 \\\"A-1\\\" isn't paid\\nretry\"}";
        // The text holds double quotes, an apostrophe and a line break, so it only reads back
        // unchanged if the bridge escaped it into a valid script literal.
        bridge(activity).callbackToJsOnMainThread("pay", text);
        assertEquals(text, message(activity, "nativeCallBack", "pay"));
        assertEquals("订单 \"A-1\" isn't paid\nretry", callBack(activity, "pay").get("msg").getAsString());
        // nativePost messages go through the same escaping as nativeCallBack.
        bridge(activity).postToJsOnMainThread("onPageResume", "it's\nnew");
        assertEquals("it's\nnew", message(activity, "nativePost", "onPageResume"));
    }

    @Test
    public void payOrdersAreAnsweredUnpaid() {
        WebViewActivity activity = start(null).get();
        // type 1 and type 2 are the two pay channels; with no pay service present each answers
        // status 0 and a fixed message.
        bridge(activity).nativeFunAsync("pay", "{\"type\":1,\"order_info\":\"appid=wx5e2b&partnerid=1900000109&prepayid=wx2017&noncestr=5K82&timestamp=1490840662&sign=0CB0\"}");
        JsonObject weChat = callBack(activity, "pay");
        assertEquals(0, weChat.get("status").getAsInt());
        assertEquals("no payment service", weChat.get("msg").getAsString());

        // A fresh activity for the second order, so its callback cannot be confused with the first
        // one's script.
        activity = start(null).get();
        bridge(activity).nativeFunAsync("pay", "{\"type\":2,\"order_info\":\"app_id=2015052600090779&biz_content=%7B%22out_trade_no%22%3A%22705%22%7D&sign=ERIT\"}");
        JsonObject alipay = callBack(activity, "pay");
        assertEquals(0, alipay.get("status").getAsInt());
        assertEquals("no payment service", alipay.get("msg").getAsString());
    }
}
