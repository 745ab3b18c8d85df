/*
 * Holds the title, subtitle, surveys and more flag of one home survey section, filled from a
 * SurveyListBean when one is given.
 */
package cn.sylatec.medtime.research.adapter.home;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.research.model.SurveyListBean;
import cn.sylatec.medtime.util.ListUtil;

import java.util.List;

public class SurveySection {

    public String title = "有态度";
    public String subtitle = "参与调查表达您的观点";
    public List<ResearchBean> items;
    public boolean hasMore;

    /**
     * Without a bean, the default title and subtitle stay and items comes from
     * ListUtil.createNullList(3); SurveyCardAdapter draws a placeholder for each null entry.
     */
    public SurveySection(SurveyListBean surveyListBean) {
        if (surveyListBean != null) {
            fillFrom(surveyListBean);
        } else {
            items = ListUtil.createNullList(3);
        }
    }

    /**
     * All four fields are overwritten, so a bean with null titles replaces the defaults with null.
     */
    private void fillFrom(SurveyListBean surveyListBean) {
        items = (List) surveyListBean.data;
        title = surveyListBean.title;
        subtitle = surveyListBean.title_sub;
        hasMore = surveyListBean.is_more;
    }

    /**
     * Requires a non-null bean, as the constructor's null fallback is not applied here.
     */
    public void update(SurveyListBean surveyListBean) {
        fillFrom(surveyListBean);
    }
}
