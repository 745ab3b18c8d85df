/*
 * A BaseResponse over a list of ResearchBean, plus a more-button flag and heading texts.
 */
package cn.sylatec.medtime.research.model;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;

import java.util.List;

/**
 * 查询调查问卷列表的数据
 */
public class SurveyListBean extends BaseResponse<List<ResearchBean>> {

    public boolean is_more;  //是否显示更多按钮
    /**
     * These headings are defaults; they stay unless the response data sets other values.
     */
    public String title = "汇聚热点";
    public String title_sub = "为您精选热门专题";
    public String notes;
}
