/*
 * Keeps values in the application's default SharedPreferences and keeps serializable objects in
 * private app files. Lists are turned into JSON with Gson and saved as one string under a key,
 * then read back against their element class. Each put opens an editor and calls apply, so reads
 * see the change at once while the disk write happens in the background. Object files use Java
 * serialization, and failures there are only logged.
 */
package cn.sylatec.medtime.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.sylatec.medtime.ApplicationHolder;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 包装SharedPreferences，提供一系列便捷方法
 */

public class PrefsCache {

    private static SharedPreferences prefs;

    /**
     * Created lazily on first use and kept for the process, so ApplicationHolder must already hold
     * the application.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationHolder
                    .getApplication());
        }
        return prefs;
    }

    /**
     * List缓存方法
     */
    public static <T> void putList(String key, List<T> values) {
        // A null list writes nothing and leaves any earlier value under the key. An empty list is
        // stored as an empty JSON array.
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(values);
        editor.putString(key, strJson);
        editor.apply();
        editor.clear();
    }

    /**
     * List获取方法，需要此List存储的类型参数
     */
    public static <T> List<T> getList(String key, final Class<T> clz) {
        List<T> lst = new ArrayList<T>();
        Gson gson = new Gson();
        String strJson = getPrefs().getString(key, "");
        // A missing key reads as the empty default and returns a new empty list rather than null.
        if (TextUtils.isEmpty(strJson)) {
            return lst;
        }
        //转换成list
        lst = gson.fromJson(strJson, new ParameterizedTypeImpl(clz, 1));
        return lst;
    }

    /**
     * The boxed argument is unboxed for the editor call, so passing null throws
     * NullPointerException. The same holds for putLong and putInteger.
     */
    public static void putBoolean(String key, Boolean object) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, object);
        editor.apply();
        editor.clear();
    }

    public static void putLong(String key, Long object) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, object);
        editor.apply();
        editor.clear();
    }

    public static void putString(String key, String object) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, object);
        editor.apply();
        editor.clear();
    }

    public static void putInteger(String key, Integer object) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, object);
        editor.apply();
        editor.clear();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static Long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filename) {
        ApplicationHolder.getApplication().deleteFile(filename);
    }

    /**
     * 把对象保存到文件
     */
    public static void saveObject(Serializable object, String filename) {
        ObjectOutputStream oos = null;
        try {
            // 保存对象
            //先清空文件
            ApplicationHolder.getApplication().deleteFile(filename);
            // Mode 0 is Context.MODE_PRIVATE. The file lives in the app's internal files directory
            // under the given name.
            oos = new ObjectOutputStream(ApplicationHolder.getApplication().openFileOutput(filename, 0));
            // Any failure, including a field that cannot be serialized, is logged and swallowed.
            // The caller gets no signal, and the file may be partial or absent.
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从文件加载对象
     */
    public static Serializable loadObject(String filename) {
        ObjectInputStream ois = null;
        try {
            // 读取对象
            ois = new ObjectInputStream(ApplicationHolder.getApplication().openFileInput(filename));
            // A missing file, an unknown class or a corrupt stream all end in the catch, and null
            // is returned. The finally block closes the stream on success too.
            return (Serializable) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
