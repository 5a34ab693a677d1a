/*
 * Reads and writes per-user SharedPreferences. The file is named "saveinfo_" plus the username
 * stored under "username" in the "userinfo" file, so user "u1" gets "saveinfo_u1" and no stored
 * user gets "saveinfo_". The instance, preferences, editor and file name are static and shared.
 * getInstance must run before any put call, because it is the only place the editor is set. Each
 * put commits right away.
 */
package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static PrefsHelper instance;
    /**
     * Replaced each time a new instance is built, so every holder of the old instance now reads
     * the new user's file.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    /** the file opened last */
    public static String fileName;

    /**
     * Sets the file name and preferences but not the editor, so use getInstance instead of calling
     * this directly.
     */
    public PrefsHelper(Context context) {
        fileName = currentFileName(context);
        sharedPreferences = context.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE);

    }

    /** Each user has a file of their own, named after the user who logged in last. */
    public static String currentFileName(Context context) {
        return "saveinfo_" + context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", "");
    }

    public static PrefsHelper getInstance(Context context) {
        // opened again once another user has logged in
        if (instance == null || !currentFileName(context).equals(fileName)) {
            instance = new PrefsHelper(context);
        }
        // The editor is renewed on every call, even when the instance is reused, so puts always go
        // to the current file.
        editor = sharedPreferences.edit();
        return instance;
    }

    public boolean getBoolean(String k) {
        // A missing key reads as true here. The other getters fall back to 0 for longs and "" for
        // strings.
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

    public String getString(String k) {
        return sharedPreferences.getString(k, "");
    }

    public void putBoolean(String k, boolean v) {
        editor.putBoolean(k, v);
        // commit() writes synchronously before it returns, so each put blocks the calling thread.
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
