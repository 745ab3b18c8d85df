/*
 * Wraps one disease tag as the item DiseaseTagAdapter binds.
 */
package cn.sylatec.medtime.disease;

import cn.sylatec.medtime.domain.model.DiseaseTagBean;

public class DiseaseTagItem {

    public DiseaseTagBean tag;

    public DiseaseTagItem(DiseaseTagBean tag) {
        this.tag = tag;
    }

}
