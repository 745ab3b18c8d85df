/*
 * Syncs one book's bookmarks for the logged-in user with the server, on the IntentService worker
 * thread. onHandleIntent asks the DAO for the user's records with the values 0 and -1. It uploads
 * each record from the first query and sends a delete for each record from the second. For type 1
 * it also pulls the server list. Every request is enqueued, so callbacks run after onHandleIntent
 * returns, in no fixed order; a pull can finish before the uploads do.
 */
package cn.sylatec.medtime.book.service

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import cn.sylatec.medtime.book.api.BookApi
import cn.sylatec.medtime.book.model.BookMarkAddResponse
import cn.sylatec.medtime.dao.BookMark
import cn.sylatec.medtime.dao.BookMarkDao
import cn.sylatec.medtime.event.BookmarkChangeEvent
import cn.sylatec.medtime.model.BookMarkListResponse
import cn.sylatec.medtime.util.NetworkUtil
import cn.sylatec.sso.v2.util.LoginUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 同步书签
 */
class SyncBookMarkService : IntentService("SyncBookMarkService") {

  override fun onHandleIntent(intent: Intent?) {
    // With no network or no login, the service returns without reading the database.
    if (!NetworkUtil.isNetworkConnected(this) || !LoginUtil.isLoggedIn(this)) {
      return
    }
    val token = LoginUtil.getAuthToken(this)
    val bookId = intent?.getStringExtra("book_id")
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(bookId)) {
      return
    }
    // The type defaults to -1, and any value other than 1 or 2 queries the records but sends
    // nothing.
    val type = intent?.getIntExtra("type", -1)

    val newRecords= BookMarkDao.queryBookMarks(this, bookId!!, LoginUtil.getUsername(this), 0)
    val deletedRecords: MutableList<BookMark>?= BookMarkDao.queryBookMarks(this, bookId!!, LoginUtil.getUsername(this), -1)

    // Here the push is queued before the pull, but only the queueing order is fixed.
    if (type == 1) {
      addBookMarks(newRecords)
      deleteBookMarks(deletedRecords)
      pullBookMarks(bookId)
    }else if (type == 2) { // 只同步不需要拉取最新的
      addBookMarks(newRecords)
      deleteBookMarks(deletedRecords)
    }
  }


  private fun deleteBookMarks(records: MutableList<BookMark>?) {
    if (records != null && records.isNotEmpty()) {
      for (record in records) {
        deleteBookMark(record)
      }
    }
  }

  private fun addBookMarks(records: MutableList<BookMark>?) {
    if (records != null && records.isNotEmpty()) {
      for (record in records) {
        addBookMark(record)
      }
    }
  }

  private fun pullBookMarks(bookId: String) {
    BookApi.getService(this).getBookMarks(bookId).enqueue(object: Callback<BookMarkListResponse> {
      override fun onResponse(call: Call<BookMarkListResponse>, response: Response<BookMarkListResponse>) {
        response.isSuccessful
        // A missing body or a null item list saves nothing and posts no event.
        response.body()?.run {
          this.items?.run {
            // The event is posted as sticky, so a subscriber that registers later still receives
            // it.
            BookMarkDao.saveBookMarks(this@SyncBookMarkService, this)
            // The open reader reloads its marks.
            EventBus.getDefault().postSticky(BookmarkChangeEvent())
          }
        }
      }

      // Failures are ignored, and local records stay as they were.
      override fun onFailure(call: Call<BookMarkListResponse>, t: Throwable) {
      }
    })
  }

  // 同步删除，服务端成功响应后删除本地记录
  private fun deleteBookMark(record: BookMark) {
    BookApi.getService(this).deleteBookMark(record.markId).enqueue(object: Callback<BookMarkAddResponse> {
      override fun onFailure(call: Call<BookMarkAddResponse>, t: Throwable) {

      }

      override fun onResponse(call: Call<BookMarkAddResponse>, response: Response<BookMarkAddResponse>) {
        // On an unsuccessful response the local record is kept as it is.
        if (response.isSuccessful) {
          BookMarkDao.deleteBookMark(this@SyncBookMarkService, record)
        }
      }
    })
  }

  private fun addBookMark(record: BookMark) {
    // The record's remark must be non-null here, or the !! throws before any request is sent.
    BookApi.getService(this).addBookMark(record.bookId, record.sectionId, record.paragraphIndex, record.elementIndex, record.charIndex, record.sectionName, record.remark!!).enqueue(object: Callback<BookMarkAddResponse> {
      override fun onResponse(call: Call<BookMarkAddResponse>, response: Response<BookMarkAddResponse>) {
        response.isSuccessful
        response.body()?.run {
          // On success the record gets status 1 and the server's id as markId, which
          // deleteBookMark later sends. The DAO update then saves both values.
          if (this.success) {
            record.syncStatus = 1
            record.markId = this.id
            BookMarkDao.updateBookMark(this@SyncBookMarkService, record)
          }
        }
      }

      override fun onFailure(call: Call<BookMarkAddResponse>, t: Throwable) {
      }
    })
  }

}
