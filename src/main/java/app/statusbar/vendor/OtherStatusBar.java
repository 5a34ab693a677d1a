/*
 * Switches the status bar icons between dark and light by toggling SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
 * on the window's decor view, leaving its other flags as they were. Below API 23, or with no
 * window, it changes nothing and returns false.
 */
package app.statusbar.vendor;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

//android 6.0+
public class OtherStatusBar {

    public boolean setDarkStatusBarIcon(Activity activityOrDialog, boolean dark) {
        Window window = activityOrDialog.getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
            return true;
        }
        return false;
    }

}
