/*
 * Reads and writes two SQLite tables through VideoDatabaseHelper: video_article, with one row per
 * downloaded article, and video_course, with one row per video file. Every query, update and
 * delete is filtered by an owner string. Each public method opens its own database handle and
 * closes it before returning, so the methods can be called in any order and none keeps a
 * connection open between calls. insertArticle reads through getArticle before writing, and
 * insertCourse keys each row by the FileDownloader id computed from the url and the target path.
 * Sizes start at zero and are filled in later by the two update methods.
 */
package cn.sylatec.medtime.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.sylatec.medtime.video.model.VideoCourseBean;
import cn.sylatec.medtime.video.model.VideoDirectoryBean;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadDao {

    /**
     * Only the helper is kept; every method asks it for a fresh readable or writable database and
     * closes that database itself.
     */
    private final VideoDatabaseHelper dbHelper;

    public VideoDownloadDao(Context context) {
        dbHelper = new VideoDatabaseHelper(context);
    }

    /**
     * Returns every video_article row for owner, or an empty list when there are none. The query
     * has no ORDER BY, so rows come in whatever order SQLite returns them, and the loop below
     * reverses that order by starting at the last row.
     */
    public List<VideoArticle> getArticles(String owner) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String selection = "owner =? ";
        String[] selectionArgs = {owner};
        Cursor cursor = database.query(
                "video_article",// The table to query
                null,// The columns to return
                selection,// The columns for the WHERE clause
                selectionArgs,// The values for the WHERE clause
                null,// don't group the rows
                null,// don't filter by row groups
                null);// The sort order

        List<VideoArticle> articles = new ArrayList<>();

        try {
            // moveToLast returns false on an empty cursor; returning here still runs the finally
            // block, so the cursor and database are closed.
            if (!cursor.moveToLast()) {
                return articles;
            }
            // Walks backwards with moveToPrevious, which returns false once the first row has been
            // read, ending the loop.
            do {
                VideoArticle efArticle = new VideoArticle();
                efArticle.id = cursor.getInt(cursor.getColumnIndex("id"));
                efArticle.title = cursor.getString(cursor.getColumnIndex("title"));
                efArticle.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                efArticle.size = cursor.getInt(cursor.getColumnIndex("size"));
                efArticle.owner = cursor.getString(cursor.getColumnIndex("owner"));
                articles.add(efArticle);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return articles;
    }

    /**
     * Looks up one article by owner and id and returns null when no row matches; if several rows
     * matched, only the first is read.
     */
    public VideoArticle getArticle(String owner, int articleId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String selection = "owner =? AND id =? ";
        String[] selectionArgs = {owner, String.valueOf(articleId)};
        Cursor cursor = database.query(
                "video_article",// The table to query
                null,// The columns to return
                selection,// The columns for the WHERE clause
                selectionArgs,// The values for the WHERE clause
                null,// don't group the rows
                null,// don't filter by row groups
                null);// The sort order

        VideoArticle article = null;
        try {
            if (cursor.moveToFirst()) {
                article = new VideoArticle();
                article.id = cursor.getInt(cursor.getColumnIndex("id"));
                article.title = cursor.getString(cursor.getColumnIndex("title"));
                article.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                article.size = cursor.getInt(cursor.getColumnIndex("size"));
                article.owner = cursor.getString(cursor.getColumnIndex("owner"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return article;
    }

    /**
     * Returns the video_course rows of one article for owner. The SQL sorts by video_id descending
     * and the loop reads from the last row back, so the list ends up in ascending video_id order:
     * for video ids 3, 1, 2 the cursor holds 3, 2, 1 and the list is 1, 2, 3.
     */
    public List<VideoCourse> getCourses(String owner, int articleId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String selection = "owner =? AND article_id =? ";
        String[] selectionArgs = {owner, String.valueOf(articleId)};
        String sortOrder = "video_id DESC ";
        Cursor cursor = database.query(
                "video_course",// The table to query
                null,// The columns to return
                selection,// The columns for the WHERE clause
                selectionArgs,// The values for the WHERE clause
                null,// don't group the rows
                null,// don't filter by row groups
                sortOrder);// The sort order

        List<VideoCourse> courses = new ArrayList<>();
        try {
            if (!cursor.moveToLast()) {
                return courses;
            }
            do {
                VideoCourse efCourse = new VideoCourse();
                efCourse.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
                efCourse.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"));
                efCourse.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"));
                efCourse.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"));
                efCourse.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                efCourse.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                efCourse.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"));
                efCourse.articleId = cursor.getInt(cursor.getColumnIndex("article_id"));
                efCourse.videoSize = cursor.getInt(cursor.getColumnIndex("video_size"));
                efCourse.owner = cursor.getString(cursor.getColumnIndex("owner"));
                courses.add(efCourse);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return courses;
    }

    /**
     * Finds a course by owner and download_id, the FileDownloader id stored by insertCourse, and
     * returns null when none matches.
     */
    public VideoCourse getCourse(String owner, int downloadId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String selection = "owner =? AND download_id =? ";
        String[] selectionArgs = {owner, String.valueOf(downloadId)};
        Cursor cursor = database.query(
                "video_course",// The table to query
                null,// The columns to return
                selection,// The columns for the WHERE clause
                selectionArgs,// The values for the WHERE clause
                null,// don't group the rows
                null,// don't filter by row groups
                null);// The sort order

        VideoCourse course = null;
        try {
            if (cursor.moveToFirst()) {
                course = new VideoCourse();
                course.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
                course.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"));
                course.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"));
                course.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"));
                course.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                course.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                course.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"));
                course.articleId = cursor.getInt(cursor.getColumnIndex("article_id"));
                course.videoSize = cursor.getInt(cursor.getColumnIndex("video_size"));
                course.owner = cursor.getString(cursor.getColumnIndex("owner"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return course;
    }

    /**
     * Deletes the owner's course rows with this download_id; when no row matches, nothing is
     * deleted and no error is raised.
     */
    public void deleteCourse(String owner, int downloadId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // Define 'where' part of query.
            String selection = "owner =? AND download_id=?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {owner, String.valueOf(downloadId)};
            // Issue SQL statement.
            database.delete("video_course", selection, selectionArgs);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes only the article row; course rows with this article_id stay in video_course.
     */
    public void deleteArticle(String owner, int articleId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // Define 'where' part of query.
            String selection = "owner =? AND id=?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {owner, String.valueOf(articleId)};
            // Issue SQL statement.
            database.delete("video_article", selection, selectionArgs);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Inserts the article only when getArticle finds no row for owner and articleId, so repeated
     * calls keep the first title, image and size. The lookup and the insert use separate database
     * handles, and the lookup's handle is closed before the writable one opens.
     */
    public void insertArticle(String owner, int articleId, String imageUrl, String title, int size) {
        VideoArticle existAticle = getArticle(owner, articleId);
        if (existAticle == null) {
            VideoArticle article = new VideoArticle();
            article.id = articleId;
            article.imageUrl = imageUrl;
            article.title = title;
            article.size = size;
            article.owner = owner;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.insert("video_article", null, article.toContentValues());
            database.close();
        }
    }

    /**
     * Adds a course row for a video about to be downloaded to path, and writes nothing when url or
     * path is null or empty. It does not check for an existing row itself;
     * VideoDownloadManager.startDownload looks one up first.
     */
    public void insertCourse(String owner, VideoDirectoryBean directory, VideoCourseBean videoCourse, int articleId, String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }

        // FileDownloadUtils.generateId gives the same id FileDownloader assigns to a task for this
        // url and path, so the row can later be found or deleted by a task's id.
        int downloadId = FileDownloadUtils.generateId(url, path);
        VideoCourse course = new VideoCourse();
        course.downloadId = downloadId;
        course.downloadPath = path;
        course.directoryId = directory.id;
        course.directoryName = directory.name;
        course.videoId = videoCourse.id;
        course.videoName = videoCourse.name;
        course.videoDuration = videoCourse.duration;
        course.articleId = articleId;
        // The size is unknown until the download connects; updateCourseSize sets it.
        course.videoSize = 0;
        course.owner = owner;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.insert("video_course", null, course.toContentValues());
        database.close();
    }

    /**
     * Sets video_size on every course row of owner that matches both articleId and videoId; rows
     * are matched by these two ids, not by download_id.
     */
    public void updateCourseSize(String owner, int articleId, int videoId, long size) {
        ContentValues values = new ContentValues();
        values.put("video_size", size);

        String whereClause = "owner =? AND article_id =? AND video_id =? ";
        String[] whereArgs = {owner, String.valueOf(articleId), String.valueOf(videoId)};
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.update("video_course", values, whereClause, whereArgs);
        database.close();
    }

    /**
     * Stores an article's total size, which VideoDownloadManager.updateDownloadedSize computes as
     * the sum of its courses' video_size.
     */
    public void updateArticleSize(String owner, int articleId, long size) {
        ContentValues values = new ContentValues();
        values.put("size", size);

        String whereClause = "owner =? AND id =? ";
        String[] whereArgs = {owner, String.valueOf(articleId)};
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.update("video_article", values, whereClause, whereArgs);
        database.close();
    }

}
