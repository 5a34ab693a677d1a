/*
 * Tries each vendor status-bar adapter in turn to switch the status bar icons to dark, and reports
 * which one succeeded. The check itself applies the change.
 */
package app.statusbar;

import android.app.Activity;
import android.os.Build;

import app.statusbar.vendor.MeizuStatusBar;
import app.statusbar.vendor.MiuiStatusBar;
import app.statusbar.vendor.OtherStatusBar;

/**
 * 修改状态栏文字颜色
 */
public class StatusBarUtils {

    /**
     * Returns 1, 2 or 3 for the first adapter that succeeds and -1 if none does. Below KitKat it
     * returns 0 without trying any of them.
     */
    public static int getStatusBarMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The else-if chain short-circuits, so a later adapter runs only when every earlier
            // one has returned false.
            if (new MiuiStatusBar().setDarkStatusBarIcon(activity, true)) {
                result = 1;
            } else if (new MeizuStatusBar().setDarkStatusBarIcon(activity, true)) {
                result = 2;
            } else if (new OtherStatusBar().setDarkStatusBarIcon(activity, true)) {
                result = 3;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
