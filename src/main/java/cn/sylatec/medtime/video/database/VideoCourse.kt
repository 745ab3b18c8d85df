/*
 * Holds one row of the video_course table and converts it to ContentValues under the snake_case
 * column names that VideoDatabaseHelper creates. The table's key is video_id, article_id and owner
 * together.
 */
package cn.sylatec.medtime.video.database

import android.content.ContentValues

class VideoCourse {

    companion object {

    }

    @JvmField var downloadId: Int = 0

    lateinit var downloadPath: String

    @JvmField var directoryId: Int = 0

    lateinit var directoryName: String

    @JvmField var videoId: Int = 0

    lateinit var videoName: String

    @JvmField var videoDuration: Int = 0

    @JvmField var articleId: Int = 0

    @JvmField var videoSize: Int = 0

    lateinit var owner: String

    /**
     * downloadPath, directoryName, videoName and owner must all be assigned first, because reading
     * an unset lateinit property throws UninitializedPropertyAccessException.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("download_id", downloadId)
        contentValues.put("download_path", downloadPath)
        contentValues.put("directory_id", directoryId)
        contentValues.put("directory_name", directoryName)
        contentValues.put("video_id", videoId)
        contentValues.put("video_name", videoName)
        contentValues.put("video_duration", videoDuration)
        contentValues.put("article_id", articleId)
        contentValues.put("video_size", videoSize)
        contentValues.put("owner", owner)
        return contentValues
    }
}
