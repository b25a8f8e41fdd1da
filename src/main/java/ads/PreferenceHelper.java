/*
 * Reads and writes typed values in a named SharedPreferences file, where each instance names its
 * file and the SharedPreferences objects are cached in a static map shared by all instances. Files
 * are opened through MApp.getInstance(), so the Context arguments of the accessors go unused.
 * Writes go through commitEditor, which applies asynchronously on newer platforms.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import multipleaccounts.cloneapp.MApp;

public class PreferenceHelper {

    /**
     * Keyed by file name; entries are added on first use and never removed.
     */
    private static Map<String,SharedPreferences> prefsCache = new HashMap<>();
    /**
     * Replaced by the constructor argument in every instance.
     */
    public String prefsName = "Multi Messenger";

    public PreferenceHelper(String prefs) {
        prefsName = prefs;
    }

    public boolean putString(Context context, String key, String newValue) {
        final SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.putString(key, newValue);
        return commitEditor(editor);
    }

    public String getString2(Context context, String key) {
        // Missing keys give null here; getInt2 and getLong2 give -1 and getBoolean2 gives false.
        return getStringOrDefault(context, key, null);
    }
    public String getStringOrDefault(Context context, String key, String defValue) {
        return getPrefs(prefsName).getString(key, defValue);
    }

    public boolean putInt(Context context, String key, int newValue) {
        final SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.putInt(key, newValue);
        return commitEditor(editor);
    }

    public int getInt2(Context context, String key) {
        return getIntOrDefault(context, key, -1);
    }
    public int getIntOrDefault(Context context, String key, int defValue) {
        return getPrefs(prefsName).getInt(key, defValue);
    }

    public boolean putLong(Context context, String key, long newValue) {
        final SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.putLong(key, newValue);
        return commitEditor(editor);
    }

    public long getLong2(Context context, String key) {
        return getLongOrDefault(context, key, -1);
    }
    public long getLongOrDefault(Context context, String key, long defValue) {
        return getPrefs(prefsName).getLong(key, defValue);
    }

    public boolean putBoolean(Context context, String key, boolean newValue) {
        final SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.putBoolean(key, newValue);
        return commitEditor(editor);
    }

    public boolean getBoolean2(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }
    public boolean getBooleanOrDefault(Context context, String key, boolean defValue) {
        return getPrefs(prefsName).getBoolean(key, defValue);
    }

    public static SharedPreferences getPrefs(String name) {
        SharedPreferences prefs = prefsCache.get(name);
        if(prefs == null) {
            // Opened in multi-process mode, then cached so later calls reuse the same object.
            prefs = MApp.getInstance().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            prefsCache.put(name, prefs);
        }
        return prefs;
    }

    private static boolean commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT > 9) {
            // apply writes in the background and reports no failure, so true is returned
            // regardless.
            editor.apply();
            return true;
        }
        // Only on API 9 and below does the caller get commit's real result.
        return editor.commit();
    }
}
