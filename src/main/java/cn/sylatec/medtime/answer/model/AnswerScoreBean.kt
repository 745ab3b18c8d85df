package cn.sylatec.medtime.answer.model

/**
 * 答案成绩
 */
class AnswerScoreBean {
    /** 每日日期 */
    var date: String? = null

    /** 答题总数 */
    var totalNum: Int = 0

    /** 正确题数 */
    var rightNum: Int = 0
}
