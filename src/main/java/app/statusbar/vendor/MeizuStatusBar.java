/*
 * Uses reflection to set or clear a bit in a hidden int field of the window's LayoutParams. The
 * bit's value comes from a static field of LayoutParams. The changed field is written back and the
 * params are reapplied to the window. Any missing field or failed reflective step is caught, so
 * the method returns false instead of throwing.
 */
package app.statusbar.vendor;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

//flyme
public class MeizuStatusBar {

    public boolean setDarkStatusBarIcon(Activity activityOrDialog, boolean dark) {
        Window window = activityOrDialog.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // getDeclaredField throws NoSuchFieldException where the field is absent, which
                // falls to the catch and returns false.
                Field darkFlags = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlags.setAccessible(true);
                meizuFlags.setAccessible(true);
                // null is passed because the flag field is static.
                int bit = darkFlags.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (dark) {
                    // With bit 0x200 and value 0x001, dark gives 0x201, and clearing the bit gives
                    // back 0x001. Other bits in the field are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(attributes, value);
                // Reapplying the attributes makes the window take up the changed flags.
                window.setAttributes(attributes);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
