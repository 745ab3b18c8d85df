/*
 * Holds one ad bean, set once through the constructor.
 */
package cn.sylatec.medtime.article.adapter2;

import cn.sylatec.medtime.article.model.RNAdvBean;

public class RnAdvItem {
    public RNAdvBean advBean;

    public RnAdvItem(RNAdvBean advBean) {
        this.advBean = advBean;
    }
}
