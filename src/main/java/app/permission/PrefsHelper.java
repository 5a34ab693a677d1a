package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static PrefsHelper instance;
    public static android.content.SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(
                "saveinfo_" + context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", ""),
                Context.MODE_PRIVATE);

    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        editor = sharedPreferences.edit();
        return instance;
    }

    public boolean getBoolean(String k) {
        return sharedPreferences.getBoolean(k, true);
    }

    public boolean getBoolean(String k, boolean defValue) {
        return sharedPreferences.getBoolean(k, defValue);
    }

    public int getInt(String k, int defValue) {
        return sharedPreferences.getInt(k, defValue);
    }

    public long getLong(String k) {
        return sharedPreferences.getLong(k, 0);
    }

    public String getString2(String k) {
        return sharedPreferences.getString(k, "");
    }

    public void putBoolean(String k, boolean v) {
        editor.putBoolean(k, v);
        editor.commit();
    }

    public void putInt(String k, int v) {
        editor.putInt(k, v);
        editor.commit();
    }

    public void putLong(String k, long v) {
        editor.putLong(k, v);
        editor.commit();
    }

    public void putString(String k, String v) {
        editor.putString(k, v);
        editor.commit();
    }

}
