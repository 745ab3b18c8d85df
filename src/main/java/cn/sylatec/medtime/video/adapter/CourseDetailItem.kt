/*
 * Wraps a VideoArticle together with the editable and checked flags that it passes to
 * SelectableItem.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.database.VideoArticle

class CourseDetailItem(bean: VideoArticle, editable: Boolean, checked: Boolean)
    : SelectableItem(editable, checked) {
    val bean: VideoArticle = bean
}
