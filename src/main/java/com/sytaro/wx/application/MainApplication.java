/*
 * Holds process-wide session state: the logged-in user's record, the user's group list, a shared
 * HTTP client and a clock offset to the server. onCreate publishes the instance, starts an
 * asynchronous server-time request, then sets up crash reporting and push. Login and group data
 * are parsed lazily from JSON in preferences on first access and cached in fields. saveLoginInfo
 * and saveGroupList update both the cache and preferences. Other classes reach this state through
 * getInstance and the static fields, so it is only usable after onCreate has run.
 */
package com.sytaro.wx.application;

import androidx.multidex.MultiDexApplication;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.command.PassThroughInterceptor;
import app.config.ApiPaths;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.vos.Login;
import com.sytaro.wx.vos.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.permission.PermissionHelper;
import app.permission.PrefsHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and null before then, so getInstance returns null if called earlier.
     */
    public static MainApplication instance;

    // Server time minus local time, in milliseconds
    public long serverTimeOffset = 0;

    /**
     * Built on the first getHttpClient call, then reused for every request, including the
     * server-time request.
     */
    public static OkHttpClient httpClient;

    /**
     * Null means either not loaded yet or nothing valid stored; while it stays null, getUserInfo
     * reads preferences again on each call. MainActivity clears it directly when the user is
     * switched.
     */
    public static Login loginInfo;

    /**
     * Null until getGroupList loads it; after that it stays non-null unless saveGroupList is
     * passed null.
     */
    public List<ResourceProto.Groupinfo> groupList;


    public MainApplication() {
        BuglyLog.d("MainApplication", "MainApplication");
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * The instance is assigned before the calls below so that anything they reach through
     * getInstance sees this object. The time request is asynchronous, so getServerTime returns
     * plain local time until its response arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PermissionHelper.init(this);

        requestServerTime();

        initBugly();
        initJPush();
    }

    /**
     * An empty or missing function list denies everything, and an ALL entry grants every id. For
     * example, [ALL] gives true for any id, while [X] gives true only for X.
     */
    public boolean hasFunction(FunctionId id) {
        if (getFunctionIds() == null || getFunctionIds().size() == 0) {
            return false;
        }
        if (getFunctionIds().contains(FunctionId.ALL)) {
            return true;
        }
        if (getFunctionIds().contains(id)) {
            return true;
        }
        return false;
    }


    /**
     * The client uses a 30-second connect timeout. The interceptor is added at network level, so
     * OkHttp runs it on each request actually sent over the network, including redirects.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {

            PassThroughInterceptor interceptor = new PassThroughInterceptor();
            httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).addNetworkInterceptor(interceptor).build();
        }

        return httpClient;
    }


    /**
     * If no login is cached, getUserInfo first tries to load it from preferences.
     */
    public String getConnCert() {
        if (loginInfo == null) {
            getUserInfo();
        }
        return loginInfo.getConn_cert();

    }

    /**
     * Loads login info from prefs first if it is not in memory yet, as getConnCert does.
     */
    public String getConnString() {
        if (loginInfo == null) {
            getUserInfo();
        }
        return loginInfo.getConn_string();
    }

    /**
     * Adds the offset measured by requestServerTime to the local clock. For example, an offset of
     * 2000 with a local time of 1,000,000 gives 1,002,000.
     */
    public long getServerTime() {
        return serverTimeOffset + System.currentTimeMillis();
    }

    /**
     * Returns an empty string if the lookup throws.
     */
    public String getAndroidId() {
        String id = "";
        try {
            id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Reads from the cached login's user record, which getUserInfo loads on first use.
     */
    public List<FunctionId> getFunctionIds() {
        return getUserInfo().getFunction_id();
    }


    /**
     * Scans getGroupList linearly and returns the first match, or null when no group has that id.
     */
    public ResourceProto.Groupinfo getGroupById(int groupId) {
        for (ResourceProto.Groupinfo group : getGroupList()) {
            if (groupId == group.getId()) {
                return group;
            }
        }
        return null;
    }

    /**
     * On the first call, "user_group_list" is parsed from preferences. A missing value or
     * malformed JSON yields an empty list, so callers can iterate without a null check. The result
     * stays cached until saveGroupList replaces it.
     */
    public List<ResourceProto.Groupinfo> getGroupList() {
        if (groupList == null) {
            String json = PrefsHelper.getInstance(this).getString("user_group_list");
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ResourceProto.Groupinfo>>() {
                }.getType();
                groupList = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                groupList = null;
            }
            if (groupList == null) {
                groupList = new ArrayList<ResourceProto.Groupinfo>();
            }
        }

        return groupList;
    }

    /**
     * Returns only direct children, meaning groups whose parentid equals groupId, in stored order;
     * the result is a new empty list if there are none.
     */
    public List<ResourceProto.Groupinfo> getSubGroups(int groupId) {
        List<ResourceProto.Groupinfo> subList = new ArrayList<ResourceProto.Groupinfo>();
        for (ResourceProto.Groupinfo group : getGroupList()) {
            if (groupId == group.getParentid()) {
                subList.add(group);
            }
        }
        return subList;
    }

    public int getUserRole() {
        return getUserInfo().getUserRole();
    }


    /**
     * Loads "user_login_info" on first use. A blank or malformed value leaves loginInfo null and
     * makes this method return null.
     */
    public UserInfo getUserInfo() {
        if (loginInfo == null) {
            String json = PrefsHelper.getInstance(this).getString("user_login_info");
            try {
                Gson gson = new Gson();
                loginInfo = gson.fromJson(json, Login.class);
            } catch (JsonSyntaxException e) {
                loginInfo = null;
            }
        }

        return loginInfo != null ? loginInfo.getUser_info() : null;
    }


    /**
     * The app id and debug flag come from manifest meta-data. The Beta flags are set before
     * Bugly.init so that the upgrade module starts and checks for upgrades automatically during
     * that init.
     */
    public final void initBugly() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String bugly_appid = info.metaData.getString("BUGLY_APPID");
            boolean bugly_debug = info.metaData.getBoolean("BUGLY_ENABLE_DEBUG");

            Beta.autoInit = true;
            Beta.autoCheckUpgrade = true;

            Bugly.init(this.getApplicationContext(), bugly_appid, bugly_debug);

        } catch (PackageManager.NameNotFoundException e) {
            BuglyLog.e("CrashReport:MainApplication", "get bugly meta_data failed");
        }
    }

    /**
     * JPush debug mode follows the same BUGLY_ENABLE_DEBUG meta-data flag and is set before init.
     */
    public final void initJPush() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            boolean bugly_debug = info.metaData.getBoolean("BUGLY_ENABLE_DEBUG");
            JPushInterface.setDebugMode(bugly_debug);
            JPushInterface.init(this);
        } catch (PackageManager.NameNotFoundException e) {
            BuglyLog.e("CrashReport:MainApplication", "get JPush meta_data failed");
        }
    }


    /**
     * Expects a plain decimal millisecond count as the response body. Both callbacks run on an
     * OkHttp worker thread. A failure, a non-2xx status or a non-numeric body all reset the offset
     * to 0.
     */
    public void requestServerTime() {
        Request request = new Request.Builder().url(ApiPaths.getInstance().getTimeUrl()).build();
        BuglyLog.e("MainApplication", "request=" + request.toString());
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                serverTimeOffset = 0;
                BuglyLog.e("MainApplication", "重置时间失败=" + serverTimeOffset);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        BuglyLog.e("MainApplication", "response=" + result);
                        // The offset is taken at the moment the response is read, so network
                        // latency becomes part of it. For example, a body of "100500" read at a
                        // local time of 100000 gives an offset of 500.
                        serverTimeOffset = Long.parseLong(result) - System.currentTimeMillis();
                        BuglyLog.e("MainApplication", "重置时间成功=" + serverTimeOffset);
                    } catch (NumberFormatException e) {
                        onFailure(call, null);
                    }
                } else {
                    response.close();
                    onFailure(call, null);
                }

            }
        });

    }


    /**
     * Only a non-empty list is written to preferences, together with the server-time stamp that
     * MainActivity checks against its 72-hour refresh window. A null or empty list replaces only
     * the in-memory cache; with null, the next getGroupList reloads the stored list.
     */
    public void saveGroupList(List<ResourceProto.Groupinfo> groups) {
        if (groups != null && groups.size() > 0) {
            PrefsHelper helper = PrefsHelper.getInstance(this);
            Gson gson = new Gson();
            helper.putLong("user_group_create_time", getServerTime());
            helper.putString("user_group_list", gson.toJson(groups));
        }
        this.groupList = groups;
    }

    /**
     * A null login clears only memory, because the stored JSON remains and the next getUserInfo
     * reloads it.
     */
    public void saveLoginInfo(Login login) {
        if (login != null) {
            PrefsHelper helper = PrefsHelper.getInstance(this);
            Gson gson = new Gson();
            helper.putString("user_login_info", gson.toJson(login));
        }
        loginInfo = login;
    }

}
