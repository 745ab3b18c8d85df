/*
 * Sums up the surveys a user has joined: a count, a total score and the survey list.
 */
package cn.sylatec.medtime.research.model;

import cn.sylatec.medtime.domain.model.ResearchBean;

import java.util.List;

public class ResearchJoinedBean {

    public int answered_survey_sum;  //已参与的调查数
    public int score_sum;  //累积积分

    public List<ResearchBean> surveys;//参与的调查问卷列表
}
