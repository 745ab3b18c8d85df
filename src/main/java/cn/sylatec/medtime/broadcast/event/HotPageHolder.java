/*
 * Wraps a single hot-page entry so it can be passed as one object.
 */
package cn.sylatec.medtime.broadcast.event;

import cn.sylatec.medtime.broadcast.model.HotPageBean;

public class HotPageHolder {

    public HotPageBean hotPageBean;

    public HotPageHolder(HotPageBean hotPageBean) {
        this.hotPageBean = hotPageBean;
    }
}
