/*
 * Stores and reads resource-package state in the private preferences file "dxy_hybrid". It chooses
 * the typed SharedPreferences call from the runtime class of the value, or of the default when
 * reading.
 */
package cn.sylatec.library.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 资源包状态的存取，值的类型随默认值（String、Integer、Boolean、Long 或 Float）
 */
public class PrefsUtils {

    private static final String NAME = "dxy_hybrid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, and null also goes
            // through putString.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background, so reads in the same process see the value at once even
        // before it reaches disk.
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The stored type must match the default's class; a value put as a Long and read with the
        // Integer default 0 throws ClassCastException from SharedPreferences.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default reads the key as a string.
        return sp.getString(key, (String) defaultValue);
    }
}
