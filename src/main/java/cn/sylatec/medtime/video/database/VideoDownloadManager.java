/*
 * Ties the download database to the FileDownloader engine and to UI observers. Database methods
 * look up the current owner and delegate to a new VideoDownloadDao on each call. In a typical
 * flow, saveArticle records the article, startDownload records the course, and download runs the
 * task. Its DownloadTaskListener forwards each engine callback to the registered observers with a
 * status code, and writes sizes or removes the row as the task connects or fails. startDownload
 * and download both derive the target file from getDownloadPath, so the stored download_id matches
 * the task's id.
 */
package cn.sylatec.medtime.video.database;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sylatec.medtime.util.AesFileCipher;
import cn.sylatec.medtime.video.adapter.VideoCatalogAdapter;
import cn.sylatec.medtime.video.model.VideoCourseBean;
import cn.sylatec.medtime.video.model.VideoDetailBean;
import cn.sylatec.medtime.video.model.VideoDirectoryBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton front for the download database and the FileDownloader engine. Every stored row is
 * scoped to the id returned by LoginUtil.getUsername, so switching accounts shows a different set of
 * downloads.
 */
public class VideoDownloadManager {

    /**
     * Registered listeners, kept free of duplicates by addObserver; notifyObservers iterates over
     * a copy of this list.
     */
    private ArrayList<DownloadObserver> observers = new ArrayList<>();

    private VideoDownloadManager() {

    }

    public String getLocalUrl(String url, int pw) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return "http://localhost:8080/" + url.substring(url.lastIndexOf("/"), url.length()) + "?pw=" + pw;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once, with the JVM's class initialization guarding it.
     */
    private static final class SingletonHolder {
        private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();
    }

    public static VideoDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<VideoArticle> getArticles(Context context) {
        String owner = LoginUtil.getUsername(context);
        return new VideoDownloadDao(context).getArticles(owner);
    }

    public VideoCourse getCourse(Context context, int downloadId) {
        String owner = LoginUtil.getUsername(context);
        return new VideoDownloadDao(context).getCourse(owner, downloadId);
    }

    public void deleteCourse(Context context, int downloadId) {
        String owner = LoginUtil.getUsername(context);
        new VideoDownloadDao(context).deleteCourse(owner, downloadId);
    }

    public void deleteArticle(Context context, int articleId) {
        String owner = LoginUtil.getUsername(context);
        new VideoDownloadDao(context).deleteArticle(owner, articleId);
    }

    public List<VideoCourse> getCourses(Context context, int articleId) {
        String owner = LoginUtil.getUsername(context);
        return new VideoDownloadDao(context).getCourses(owner, articleId);
    }

    /**
     * Asks FileDownloader for the task status by id and path; the byte counts below are looked up
     * by id alone.
     */
    public int getTaskStatus(int downloadId, String path) {
        return FileDownloader.getImpl().getStatus(downloadId, path);
    }

    public long getSoFarBytes(int downloadId) {
        return FileDownloader.getImpl().getSoFar(downloadId);
    }

    public long getTotalBytes(int downloadId) {
        return FileDownloader.getImpl().getTotal(downloadId);
    }

    /**
     * Records the article with size 0; an article already stored for this owner and id is left
     * unchanged.
     */
    public void saveArticle(Context context, VideoDetailBean articleDetail) {
        VideoDownloadDao dao = new VideoDownloadDao(context);
        String owner = LoginUtil.getUsername(context);
        int articleId = articleDetail.id;
        String imageUrl = articleDetail.titlePic;
        String title = articleDetail.title;
        int size = 0;
        dao.insertArticle(owner, articleId, imageUrl, title, size);
    }

    /**
     * Records a course row for url without starting any transfer. An empty url, or a path that
     * cannot be built, returns without writing.
     */
    public void startDownload(Context context, VideoDirectoryBean directory, VideoCourseBean course, int articleId, String url) {
        String owner = LoginUtil.getUsername(context);
        String downloadPath = getDownloadPath(url);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downloadPath)) {
            return;
        }

        // Looks the course up by the same FileDownloadUtils.generateId(url, downloadPath) value that
        // insertCourse stores as download_id, so a second request for the same url and path adds
        // no duplicate row.
        VideoCourse videoCourse = getCourse(context, FileDownloadUtils.generateId(url, downloadPath));
        if (videoCourse != null) {
            return;
        }

        VideoDownloadDao dao = new VideoDownloadDao(context);
        dao.insertCourse(owner, directory, course, articleId, url, downloadPath);
    }

    /**
     * Writes totalBytes to the course row, then recomputes the article's size as the sum of all
     * its courses. The sum is read after the update, so it includes the new value: with courses of
     * 100 and 250 bytes, the article size becomes 350.
     */
    public void updateDownloadedSize(Context context, int articleId, int videoId, long totalBytes) {
        String owner = LoginUtil.getUsername(context);
        VideoDownloadDao dao = new VideoDownloadDao(context);

        //更新课程表video_size字段
        dao.updateCourseSize(owner, articleId, videoId, totalBytes);

        //查询当前文章下所有课程
        List<VideoCourse> courses = dao.getCourses(owner, articleId);
        long totalSize = 0;
        if (courses != null) {
            for (VideoCourse course : courses) {
                totalSize += course.videoSize;
            }
        }

        //更新文章表总大小
        dao.updateArticleSize(owner, articleId, totalSize);
    }

    /**
     * Derives the target file from the url alone, so the same url maps to the same file as long as
     * getDownloadDir stays the same. This keeps the generateId value equal between startDownload
     * and download.
     */
    public String getDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String path = getDownloadDir().getAbsolutePath();

        String filename = FileDownloadUtils.generateFileName(url);
        return FileDownloadUtils.generateFilePath(path, filename);
    }

    public File getDownloadDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's
        // internal files directory is used instead.
        if (FileDownloadHelper.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) == null) {
            return FileDownloadHelper.getAppContext().getFilesDir();
        } else {
            return FileDownloadHelper.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        }
    }

    /**
     * contains uses equals, so adding the same observer twice keeps a single entry.
     */
    public void addObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Returns false when the observer was not registered.
     */
    public boolean removeObserver(DownloadObserver observer) {
        return observers.remove(observer);
    }

    /**
     * Starts a FileDownloader task that writes to getDownloadPath(url);
     * setCallbackProgressTimes(100) caps progress callbacks at about 100 per task. The listener
     * carries the view holder, course and article so that every callback can report them and
     * update the database.
     */
    public void download(String url, VideoCatalogAdapter.ChildViewHolder listener, VideoCourseBean course, VideoDetailBean articleDetail,Context context) {
        FileDownloader.getImpl().create(url)
                .setPath(getInstance().getDownloadPath(url))
                .setCallbackProgressTimes(100)
                .setListener(new DownloadTaskListener(listener, course,articleDetail, context))
                .start();
    }

    /**
     * Maps engine callbacks to status codes for observers: 1 pending, 2 connected, 3 progress, -1
     * error, -2 paused and -3 completed. warn sends nothing.
     */
    private class DownloadTaskListener extends FileDownloadListener {
        private VideoCatalogAdapter.ChildViewHolder listener;
        private VideoCourseBean course;
        private Context context;
        private VideoDetailBean detail;

        public DownloadTaskListener(VideoCatalogAdapter.ChildViewHolder listener, VideoCourseBean course, VideoDetailBean articleDetail, Context context) {
            this.listener = listener;
            this.course = course;
            this.detail = articleDetail;
            this.context = context;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyObservers(listener, 1, soFarBytes, totalBytes, course);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            notifyObservers(listener, 2, soFarBytes, totalBytes, course);
            // The total reported at connection becomes the course's video_size, matched by article
            // id and course id, and the article's total is then recomputed.
            VideoDownloadManager.getInstance().updateDownloadedSize(context, detail.id, course.id, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyObservers(listener, 3, soFarBytes, totalBytes, course);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            notifyObservers(listener, -1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), course);
            // Removes the course row whose download_id equals task.getId(), so a later startDownload
            // for it inserts a fresh row.
            VideoDownloadManager.getInstance().deleteCourse(context, task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyObservers(listener, -2, soFarBytes, totalBytes, course);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            notifyObservers(listener, -3, 0, 0, course);
            // Observers are told first, then the file at task.getTargetFilePath() is encrypted where it lies,
            // keyed by task.getId() as a string. A failed encryption is handled as a failed download.
            try {
                AesFileCipher.encryptFileInPlace(String.valueOf(task.getId()), new File(task.getTargetFilePath()));
            } catch (RuntimeException e) {
                error(task, e);
            }
        }
    }


    private void notifyObservers(VideoCatalogAdapter.ChildViewHolder listener, int status, long soFarBytes, long totalBytes, VideoCourseBean course) {
        // Iterating over a clone lets an observer add or remove observers during its callback
        // without a ConcurrentModificationException in this loop.
        ArrayList<DownloadObserver> copies = (ArrayList<DownloadObserver>) observers.clone();
        for (DownloadObserver observer : copies) {
            observer.onDownloadUpdate(listener, status, soFarBytes, totalBytes, course);
        }
    }

    /**
     * Receives every task update; status holds one of the codes listed on DownloadTaskListener,
     * and completed updates carry 0 for both byte counts.
     */
    public interface DownloadObserver {
        void onDownloadUpdate(VideoCatalogAdapter.ChildViewHolder listener, int status, long soFarBytes, long totalBytes, VideoCourseBean course);
    }
}
