/*
 * Plain holder for one answered question's result: the user's and standard answers, correctness,
 * progress counts and vote options. The tip and prize flags are kept as strings, not booleans.
 */
package cn.sylatec.medtime.answer.model

import cn.sylatec.medtime.model.VoteBean

class AnswerBean {
    /** 问题 */
    var question: String? = null
    /** 回答消息 */
    var answerMessage: String? = null
    /** 用户回答 */
    var userAnswer: String? = null
    /** 标准答案 */
    var standardAnswer: String? = null
    /** 用户回答的对错 */
    var answerRight: Boolean = false
    /** 进度信息 */
    var progress: String? = null
    /** 当前进度 */
    var currentCount: Int = 0
    /** 全部进度 */
    var totalCount: Int = 0
    /** 选项内容 */
    var voteItems: List<VoteBean.VoteItemBean>? = null
    /** 成绩提示 */
    var archievementTip: String? = null
    /** 展示成绩提示 */
    var showArchievementTip: String? = null
    /** 展示获取奖品按钮 */
    var showPrizeButton: String? = null
}
