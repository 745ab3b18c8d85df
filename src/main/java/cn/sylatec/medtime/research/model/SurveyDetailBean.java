/*
 * Binds BaseResponse to a single ResearchBean payload and adds no fields.
 */
package cn.sylatec.medtime.research.model;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;

public class SurveyDetailBean extends BaseResponse<ResearchBean> {

}
