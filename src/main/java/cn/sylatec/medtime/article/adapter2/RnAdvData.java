/*
 * Mutable holder for one ad bean, filled by field assignment.
 */
package cn.sylatec.medtime.article.adapter2;

import cn.sylatec.medtime.article.model.RNAdvBean;

public class RnAdvData {
    public RNAdvBean advBean;
}
