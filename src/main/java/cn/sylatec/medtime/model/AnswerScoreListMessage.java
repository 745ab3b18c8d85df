/*
 * Result holder filled by AnswerScoreListMessageDeserializer; list holds one AnswerScoreBean per
 * entry.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 驿站历史积分列表信息
 */
public class AnswerScoreListMessage extends CMSBaseMessage{

    public int limit;
    public int total;
    public List<AnswerScoreBean> list;
}
