/*
 * A disease tag pairing a display name with its numeric tagid.
 */
package cn.sylatec.medtime.model;

public class DiseaseTagBean {
    /**
     * tagName : 骨科
     * tagid : 45
     */

    public String tagName;
    public int tagid;
}
