/*
 * Response whose success payload is a list of SpecialCategoryBean entries.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 科室专栏
 */
public class SpecialCategoryMessage extends CMSBaseMessage {

    public List<SpecialCategoryBean> list;
}
