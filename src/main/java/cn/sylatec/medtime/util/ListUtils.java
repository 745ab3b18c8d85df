/*
 * Returns true when the list is null or holds no elements.
 */
package cn.sylatec.medtime.util;

import java.util.List;

public class ListUtils {

  public static boolean isNullOrEmpty(List list) {
    return list == null || list.isEmpty();
  }
}
