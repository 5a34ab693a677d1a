/*
 * Builds server endpoint URLs by appending fixed paths to a base address stored under "path" in
 * the "userinfo" preferences. When no base is stored, the first entry of the path_data_list array
 * resource is used. The base is read again on every call, so a changed preference takes effect on
 * the next URL built.
 */
package app.config;

import android.content.Context;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

/**
 * web服务URL的路径
 */
public class ApiPaths {
    public String timePath = "/gps/rest/time";
    public String loginPath = "/gps/rest/login";
    public String commandPath = "/gps/rest/command";
    public String helpPath = "/m/help/android.html";
    public String deviceErrorPath = "/gps/rest/deverr/";

    public static ApiPaths instance = null;

    public static ApiPaths getInstance() {
        if (instance == null) {
            instance = new ApiPaths();
        }
        return instance;
    }

    /**
     * Concatenated with no separator, so a stored base that ends in a slash produces a double
     * slash before the path.
     */
    public String getBasePath() {
        return MainApplication.getInstance()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("path", MainApplication.getInstance().getResources().getStringArray(R.array.path_data_list)[0]);
    }

    public String getDeviceErrorUrl() {
        return getBasePath() + deviceErrorPath;
    }

    public String getHelpUrl() {
        return getBasePath() + helpPath;
    }

    public String getLoginUrl() {
        return getBasePath() + loginPath;
    }

    public String getCommandUrl() {
        return getBasePath() + commandPath;
    }

    public String getTimeUrl() {
        return getBasePath() + timePath;
    }
}
