/*
 * Holds one question reference: its article ID, vote ID and title.
 */
package cn.sylatec.medtime.answer.model

class AnswerQuestionBean {

    /** 文章ID */
    var articleId: Int = 0

    /** 投票ID */
    var voteId: Int = 0

    /** 标题 */
    var title: String? = null
}
