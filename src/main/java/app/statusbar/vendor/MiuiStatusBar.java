/*
 * Uses reflection to read a flag from a class loaded by name, then calls setExtraFlags(value,
 * mask) on the window. Dark mode passes the flag as both value and mask. Light mode passes 0 with
 * the same mask, so only that bit is cleared. It returns true only when every step succeeds, and
 * any exception gives false.
 */
package app.statusbar.vendor;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

//miui
public class MiuiStatusBar {

    public boolean setDarkStatusBarIcon(Activity activityOrDialog, boolean dark) {
        Window window = activityOrDialog.getWindow();
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParamsClass);
                // The method is looked up on the window's runtime class, so only window
                // implementations that declare it publicly succeed.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
