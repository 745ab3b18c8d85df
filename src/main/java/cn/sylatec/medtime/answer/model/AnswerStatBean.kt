/*
 * Per-user answer statistics for the ranking lists, with display strings derived fresh on every
 * read.
 */
package cn.sylatec.medtime.answer.model

import java.text.NumberFormat

/**
 * 答题统计信息
 */
class AnswerStatBean {

    /** 用户名称 */
    var username: String? = null
    /** 用户头像 */
    var userPhoto: String? = null
    /** 答题数 */
    var questionNum: Int = 0
    /** 正确题数 */
    var rightNum: Int = 0
    /** 完成题数 */
    var completeNum: Int = 0

    val correctPercent: String
        get() {
            // Dividing by a zero count in doubles would give NaN or Infinity, not a number.
            if (completeNum == 0) {
                return "0%"
            }
            // Example: rightNum 3 and completeNum 4 give 0.75, shown as 75%.
            val percent = ((rightNum * 1.0) / (completeNum * 1.0) * 1.0)
            //NumberFormat.getPercentInstance()返回一个百分数的通用格式(小于1的数字会被转为百分数，比如：0.5 -> 50%)
            val percentFormat = NumberFormat.getPercentInstance()
            // The default-locale percent format drops the decimals, so 2 of 3 shows as 67%.
            percentFormat.minimumFractionDigits = 0
            return percentFormat.format(percent)
        }

    val answerNum: String
        get() {
            // The count with a suffix, e.g. "12题".
            return "${completeNum}题"
        }

    val completeNumText: String
        get() {
            return "$completeNum"
        }
}
