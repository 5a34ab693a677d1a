package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Bugly's log (see com.tencent.bugly.Bugly): writes to the Android log only.
 */
public class BuglyLog {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
