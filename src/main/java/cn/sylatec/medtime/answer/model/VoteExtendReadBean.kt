/*
 * Holds one extended-reading article entry: ID, title, image path, date, share count and URL.
 */
package cn.sylatec.medtime.answer.model

class VoteExtendReadBean {
    var id: Int = 0
    var title: String? = null
    /** 图片地址 */
    var imgpath: String? = null
    /** 文章时间 */
    var articleDate: String? = null
    /** 分享数量 */
    var numOfShared: Int = 0
    /** 文章地址 */
    var url: String? = null
}
