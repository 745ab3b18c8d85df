/*
 * Pairs a VideoCourse with edit-mode and checked flags for DirectoryAdapter rows.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.database.VideoCourse

class DirectoryItem(val bean: VideoCourse, editable: Boolean, checked: Boolean) : SelectableItem(editable, checked)
