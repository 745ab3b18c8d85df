/*
 * Pairs a survey list with a wrapped course block response in one object.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.research.model.SurveyListBean;

public class SurveyAndCourseBean {
    public SurveyListBean survey;
    public BaseResponse<RNCourseItem> course;
}
