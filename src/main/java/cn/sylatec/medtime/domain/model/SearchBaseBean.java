/*
 * Search response for one keyword, with results grouped into typed sections.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class SearchBaseBean {

    public String keyword;
    public String impresionId;
    public List<SearchTypeBean> items;
}
