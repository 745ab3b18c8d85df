/*
 * Holds one row of the video_article table and converts it to ContentValues keyed by that table's
 * column names; title, imageUrl and owner are lateinit and must be set before toContentValues.
 */
package cn.sylatec.medtime.video.database

import android.content.ContentValues

class VideoArticle {

    companion object {

    }

    @JvmField var id: Int = 0

    lateinit var title: String

    lateinit var imageUrl: String

    @JvmField var size: Long = 0

    lateinit var owner: String


    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("title", title)
        contentValues.put("image_url", imageUrl)
        contentValues.put("size", size)
        contentValues.put("owner", owner)
        return contentValues
    }
}
