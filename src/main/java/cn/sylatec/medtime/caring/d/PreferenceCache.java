/*
 * Wraps the app's default SharedPreferences in static helpers that store lists, linked lists, maps
 * and strings under caller-chosen keys, plus two in-memory helpers for MedicineDetailAddBean
 * lists. init must run first, since every read and write goes through the static preferences
 * field. Writes use commit and so finish on the calling thread, and reads return empty results for
 * absent or empty values.
 */
package cn.sylatec.medtime.caring.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.util.ParameterizedTypeImpl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 偏好设置工具类,用于存取常用药，方便输入的工具类
 *
 */

public class PreferenceCache {
    private static SharedPreferences preferences;

    /**
     * Only the first call takes effect; later calls with another context keep the preferences
     * already obtained.
     */
    public static void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }


    /**
     * 存入添加药品的数据
     *
     * @param key  存入药品的类型 例如:常用药品  病理内管药品
     * @param list 存入药品的list
     */
    public static <T> void putList(String key, List<T> list) {
        // A null list leaves any stored value untouched, while an empty list is stored as the JSON
        // text [].
        if (list == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * 存入LinkedList
     */
    public static <T> void putLinkedList(String key, LinkedList<T> list) {
        if (list == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * 获取常用药品List转换后的list
     *
     * @param genericClass 需要转换泛型对象的Cass
     * @param key          转换的类型 例如:常用药品  病理内管药品
     * @return list
     */
    public static <T> ArrayList<T> getList(String key, Class<T> genericClass) {
        ArrayList<T> list = new ArrayList<>();
        Gson gson = new Gson();
        String json = preferences.getString(key, "");
        // A missing key yields the default empty string, so missing and empty values both return a
        // new empty list.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        // The Gson target type is built by ParameterizedTypeImpl from genericClass and the
        // argument 1; a stored JSON null makes Gson return null instead of a list.
        return gson.fromJson(json, new ParameterizedTypeImpl(
                genericClass, 1));
    }

    /**
     * 获取linkedlist
     */
    public static <T> LinkedList<T> getLinkedList(String key, Class<T> gericsClass){
        LinkedList<T> list = new LinkedList<>();
        Gson gson = new Gson();
        String json = preferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        return gson.fromJson(json, new ParameterizedTypeImpl(gericsClass, 2));
    }

    /**
     * 通过conclusion获取缓存的数据中药品的数据
     *
     * @param conclusion conclusion
     * @param temps      templist-带有药品添加数据的list
     * @return MedicineDetailAddBean
     */
    public static MedicineDetailAddBean findByConclusion(String conclusion, ArrayList<MedicineDetailAddBean> temps) {
        for (int i = 0; i < temps.size(); i++) {
            // Returns the first element whose conclusion equals the argument, or null if none; a
            // null argument throws NullPointerException on the first element, while an empty list
            // returns null.
            if (conclusion.equals(temps.get(i).conclusion)) {
                return temps.get(i);
            }
        }
        return null;
    }

    /**
     * 替换缓存数据中的某条数据
     *
     * @param needReplaceId            需要替换的id
     * @param newMedicineDetailAddBean 新替换的数组
     * @param temps                    temps
     */
    public static void replaceBean(int needReplaceId,
                                   MedicineDetailAddBean newMedicineDetailAddBean, ArrayList<MedicineDetailAddBean> temps) {
        for (int i = 0; i < temps.size(); i++) {
            // Every match is replaced, not just the first: with ids [3, 5, 3] and needReplaceId 3,
            // positions 0 and 2 both get the new bean; an element with a null medicineBean throws
            // NullPointerException.
            if (needReplaceId == temps.get(i).medicineBean.id) {
                temps.set(i, newMedicineDetailAddBean);
            }
        }
    }

    /**
     * 存入字符串类型的数据
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取字符串
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 存储Map
     */
    public static void putMap(String key, HashMap<String, String> map) {
        Gson gson = new Gson();
        // Gson writes a null map as the text null, which getMap then parses back to null rather
        // than an empty map.
        String json = gson.toJson(map);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * 获取存储的Map数据
     */
    public static HashMap<String, String> getMap(String key) {
        String json = preferences.getString(key, "");
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = gson.fromJson(json, type);
        }
        return map;
    }

}
