/*
 * Builds the JSON object returned synchronously to the page for getBasicInfo. It combines OS and
 * device fields, a bridge version, the API base path and the app's connection token, then merges
 * any bridge extras.
 */
package app.webbridge.handler;

import android.os.Build;

import app.config.ApiPaths;
import app.webbridge.JsBridge;

import com.google.gson.Gson;
import com.sytaro.wx.application.MainApplication;

import java.util.HashMap;

public class DeviceInfoHandler extends BridgeHandler {

    public DeviceInfoHandler(JsBridge bridge) {
        super(bridge);
    }

    /**
     * 获取基础信息
     */
    public String getBasicInfo() {
        final HashMap<String, Object> maps = new HashMap<>();
        maps.put("platform", "Android");
        maps.put("version", Build.VERSION.RELEASE);
        maps.put("brand", Build.BRAND);
        maps.put("model", Build.MODEL);
        maps.put("js_bridge_version", "1.0");
        maps.put("base_url", ApiPaths.getInstance().getBasePath());
        maps.put("token", MainApplication.getInstance().getConnString());
        // Extras are merged last, so an extra named "token" or "platform" replaces the value set
        // above.
        if (bridge.getExtras() != null && !bridge.getExtras().isEmpty()) {
            maps.putAll(bridge.getExtras());
        }
        // Drops the bridge reference, so each instance serves a single call; a second getBasicInfo
        // on the same instance would find bridge null.
        release();
        return new Gson().toJson(maps);
    }
}
