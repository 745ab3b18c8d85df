/*
 * Wraps the favorites list under the items key for Gson.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class FavoriteWrapperBean {
    public List<FavoriteBean> items;
}
