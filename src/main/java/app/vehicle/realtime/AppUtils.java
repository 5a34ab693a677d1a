/*
 * Asks system services whether the keyguard is restricting input and whether this app's process is
 * in the foreground or visible to the user.
 */
package app.vehicle.realtime;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.List;

public class AppUtils {
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isForeground = false;
        // The process list can be null, and then the method returns false. Otherwise each entry's
        // process name is compared with the package name, which is looked up again on every pass.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // Only a process whose name equals the package name exactly can match, so
                // processes with a suffixed name never count. Visible importance counts as well as
                // foreground importance.
                if (appProcessInfo.processName.equals(getAppPackageName(context))) {
                    if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isForeground = true;
                    }
                }
            }
        }
        return isForeground;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
