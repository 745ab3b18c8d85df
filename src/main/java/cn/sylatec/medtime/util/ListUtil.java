/*
 * Builds ArrayLists of a given length, filled either with nulls or with fresh instances made
 * through the class's no-argument constructor.
 */
package cn.sylatec.medtime.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表创建工具类
 */

public class ListUtil {
    public static <T> List<T> createNullList(int size) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(null);
        }
        return list;
    }

    public static <T> List<T> createInstanceList(Class<T> clazz, int size) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            try {
                // A failed instantiation is logged and skipped, so the list can come back shorter
                // than size. A size of zero or less gives an empty list.
                list.add(clazz.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
