package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

/**
 * Stand-in for Bugly's upgrade service (see com.tencent.bugly.Bugly): there is no upgrade server
 * here, so a check finds no newer version, and a manual check says so on screen.
 */
public class Beta {
    public static boolean autoInit;
    public static boolean autoCheckUpgrade;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence && Bugly.applicationContext != null) {
            Toast.makeText(Bugly.applicationContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
