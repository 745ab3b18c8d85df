/*
 * Pairs a disease tag's display name with its numeric id.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 疾病应用标签
 * */
public class DiseaseTagBean {

    public String tagName;
    public int tagid;

}
