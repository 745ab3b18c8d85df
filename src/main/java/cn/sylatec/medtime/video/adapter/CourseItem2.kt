/*
 * Pairs a VideoCourse with edit-mode and checked flags for CourseAdapter rows.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.database.VideoCourse

class CourseItem2(val bean: VideoCourse, editable: Boolean, checked: Boolean) : SelectableItem(editable, checked)
