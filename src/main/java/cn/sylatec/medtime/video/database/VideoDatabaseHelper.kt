/*
 * Creates the SQLite file that stores video articles and downloaded course videos. Its column
 * names match the keys that the VideoArticle and VideoCourse toContentValues methods write.
 * SQLiteOpenHelper calls onCreate once, the first time the file is opened.
 */
package cn.sylatec.medtime.video.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class VideoDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private val DATABASE_NAME = "medtime_video.db";

        private val DATABASE_VERSION = 1;
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The article key is id and owner together, so the same article id can be stored once per
        // owner. A second row with both values equal violates the key.
        var articleColumns = String.format("(%s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, PRIMARY KEY (%s, %s))",
                "id",
                "title",
                "image_url",
                "size",
                "owner",
                "id",
                "owner")
        // IF NOT EXISTS lets this statement run without error when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS video_article" + articleColumns)
        // A course row is unique per video_id, article_id and owner, so one video can appear under
        // several articles or owners.
        var courseColumns = String.format("(%s INTEGER, %s VARCHAR, %s INTEGER, %s VARCHAR, %s INTEGER, %s VARCHAR, %s INTEGER, %s INTEGER, %s INTEGER, %s VARCHAR, PRIMARY KEY (%s, %s, %s))",
                "download_id",
                "download_path",
                "directory_id",
                "directory_name",
                "video_id",
                "video_name",
                "video_duration",
                "article_id",
                "video_size",
                "owner",
                "video_id",
                "article_id",
                "owner")
        db.execSQL("CREATE TABLE IF NOT EXISTS video_course" + courseColumns)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
