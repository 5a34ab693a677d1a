package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-report and upgrade service, which cannot be had here: the real one
 * contacts its public servers at init and exits the process from its crash handler. This one only
 * keeps the context init was given, so that the upgrade check can answer on screen.
 */
public class Bugly {
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.applicationContext = context.getApplicationContext();
    }
}
