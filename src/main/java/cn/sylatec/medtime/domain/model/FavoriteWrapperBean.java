/*
 * Wraps a list of favorites under the items key.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class FavoriteWrapperBean {

    public List<FavoriteBean> items;
}
