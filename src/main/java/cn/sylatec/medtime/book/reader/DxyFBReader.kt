/*
 * Runs the reading screen for one book, which is named by the "book_id" extra, on top of FBReader,
 * and adds reading-time reporting, bookmarks and server position sync. onResume stamps
 * lastActiveTime and starts a 5-minute timer. ACTION_UP touches set touchedSinceSave, and each
 * timer tick posts the elapsed span only if that flag is set; onPause posts the span
 * unconditionally and stops the timer. Bookmarks are cached in markList and reloaded after every
 * DAO write or BookmarkChangeEvent; a released pull on pullablePager toggles the bookmark for the
 * page's first paragraph. A sticky ProgressEvent fetches the server position and offers a jump,
 * and onDestroy uploads the current start position.
 */
package cn.sylatec.medtime.book.reader

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.R
import cn.sylatec.medtime.book.activity.BookDetailActivity
import cn.sylatec.medtime.book.api.BookApi
import cn.sylatec.medtime.book.model.BookMarkAddResponse
import cn.sylatec.medtime.book.model.BookReadingBean
import cn.sylatec.medtime.book.model.BookReadingResponse
import cn.sylatec.medtime.book.reader.action.ProcessImageAction
import cn.sylatec.medtime.book.service.SyncBookMarkService
import cn.sylatec.medtime.dao.BookMark
import cn.sylatec.medtime.dao.BookMarkDao
import cn.sylatec.medtime.event.BookmarkChangeEvent
import cn.sylatec.medtime.model.IdxyerBaseResponse
import cn.sylatec.medtime.helper.ArticleReadHelper
import cn.sylatec.medtime.util.PageNameUtil
import cn.sylatec.medtime.activity.reader.component.PullablePager
import cn.sylatec.widget.ProgressEvent

import com.analytics.agent.AnalyticsAgent
import com.bugtags.library.Bugtags

import java.io.File
import java.util.concurrent.TimeUnit

import org.geometerplus.android.fbreader.FBReader
import org.geometerplus.fbreader.pull.PullToRefreshBase
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.fbreader.fbreader.FBView
import org.geometerplus.zlibrary.text.view.ZLTextWord
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.Observable
import rx.Subscription

/**
 * des: 自己的FBReader
 */
class DxyFBReader : FBReader() {

  /**
   * Kept so onPause and onDestroy can stop the interval, and so startSyncTimer can tell whether
   * one is already running.
   */
  private var timerSubscription: Subscription? = null

  /** 上次同步至服务器阅读时间戳  */
  private var lastActiveTime = 0L

  /**距离上次同步是否有触摸事件  */
  private var touchedSinceSave = false
  private lateinit var pullablePager: PullablePager
  private lateinit var bookmarkImage: ImageView
  private lateinit var bookId: String
  /**
   * Cached copy of this book's bookmarks; findCurrentBookmark reads only this list, so every DAO
   * write here is followed by a reload to keep them in step.
   */
  private lateinit var markList: List<BookMark>
  /**
   * Last state from the pull listener, starting at RESET; it lets a RESET that follows a pending
   * release be told apart from other resets.
   */
  private var pullState = PullToRefreshBase.PullState.RESET

  /**
   * The toolbar gets a white background for the "defaultLight" profile and a dark one for any
   * other profile.
   */
  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.apply {
      setHomeAsUpIndicator(R.drawable.ebook_reading_backbut)
      val option = myFBReaderApp.ViewOptions.ColorProfileName
      if ("defaultLight" == option.value) {
        val backgroundColor = Color.parseColor("#FFFFFF")
        setBackgroundDrawable(ColorDrawable(backgroundColor))
      } else {
        val backgroundColor = Color.parseColor("#242626")
        setBackgroundDrawable(ColorDrawable(backgroundColor))
      }
    }

    pullablePager = findViewById<View>(R.id.readingContainer) as PullablePager
    bookmarkImage = findViewById<View>(R.id.activity_reader_bookmark) as ImageView
    // previousState is read before pullState is overwritten. A pull that is abandoned
    // (PULL_TO_REFRESH then RESET) changes nothing, while RELEASE_TO_REFRESH then RESET toggles
    // the bookmark.
    pullablePager.setOnPullEventListener(object : PullToRefreshBase.OnPullEventListener {
      override fun onPullEvent(refreshContainer: PullToRefreshBase?, state: PullToRefreshBase.PullState,
                               direction: PullToRefreshBase.PullMode?) {
        val previousState = pullState
        pullState = state
        when (state) {
          PullToRefreshBase.PullState.RELEASE_TO_REFRESH -> bookmarkImage.visibility = View.GONE
          // Going back to RESET after a released pull adds the bookmark at the top of the page, or
          // removes the one already there.
          PullToRefreshBase.PullState.RESET -> if (previousState == PullToRefreshBase.PullState.RELEASE_TO_REFRESH) toggleCurrentBookmark()
          else -> {
          }
        }
      }
    })
    //得到所有的书签记录
    bookId = intent.getStringExtra("book_id")
    // Loaded here so that menu building and pull handling can call findCurrentBookmark right away.
    markList = BookMarkDao.getMarkList(this, bookId)
    // EventBus delivers pending sticky events to the sticky subscribers during register, and those
    // handlers use bookId and markList, so both are set before this call.
    EventBus.getDefault().register(this)
    // The service gets type 1 with the book id here and type 2 in onDestroy.
    startService(Intent(this, SyncBookMarkService::class.java).apply {
      putExtra("type", 1)
      putExtra("book_id", bookId)
    })

    //插入自己图片的处理方法
    myFBReaderApp.addAction("processImage", ProcessImageAction(this, myFBReaderApp))
  }

  /**
   * The buy item is shown only when the "isTrail" extra is true (default false), and a tap on its
   * action view calls buy(). invalidateOptionsMenu reruns this method, so the favorite icon
   * follows whether the current page has a bookmark.
   */
  public override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.buy, menu)
    val isTrail = intent.getBooleanExtra("isTrail", false)
    val buyItem = menu.findItem(R.id.action_buy)
    buyItem.isVisible = isTrail
    MenuItemCompat.getActionView(menu.findItem(R.id.action_buy)).setOnClickListener({ buy() })
    menuInflater.inflate(R.menu.mark, menu)
    if (findCurrentBookmark() != null) {
      if (menu.findItem(R.id.action_favorite).setIcon(R.drawable.ebook_reading_icon02_hold) == null) {
        menu.findItem(R.id.action_favorite).setIcon(R.drawable.ebook_reading_icon02)
      }
    }
    return super.onCreateOptionsMenu(menu)
  }


  /**
   * The span from lastActiveTime to now is posted even if nothing was touched. Stopping the timer
   * here and restamping in onResume keeps background time out of the next span.
   */
  override fun onPause() {
    super.onPause()
    AnalyticsAgent.onPause(this)
    Bugtags.onPause(this)
    LogUtils.onPageEnd(this, "app_p_book_detail")
    postReadingTime(lastActiveTime)
    timerSubscription?.unsubscribe()
    touchedSinceSave = false
  }

  /**
   * The favorite action calls addBookmark rather than the toggle used by the pull gesture, then
   * rebuilds the menu so the icon is checked again.
   */
  public override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    } else if (item.itemId == R.id.action_favorite) {
      addBookmark()
      invalidateOptionsMenu()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Removing the sticky event after use stops it from being delivered again on a later register.
   */
  @Subscribe(sticky = true)
  fun onEvent(event: ProgressEvent?) {
    event?.let {
      fetchReadingProgress(bookId)
      EventBus.getDefault().removeStickyEvent(event)
    }
  }

  /**
   * Uploads the start position before the sync service is started and the bus is unregistered; the
   * timer is stopped only if it is still live.
   */
  override fun onDestroy() {
    super.onDestroy()
    uploadReadingPosition()
    startService(Intent(this, SyncBookMarkService::class.java).apply {
      putExtra("type", 2)
      putExtra("book_id", bookId)
    })
    EventBus.getDefault().unregister(this)
    timerSubscription?.run {
      if (!this.isUnsubscribed) {
        unsubscribe()
      }
    }
  }

  /**
   * Restamps lastActiveTime so the first span counted starts when the screen returns.
   */
  override fun onResume() {
    super.onResume()
    AnalyticsAgent.onResume(this)
    Bugtags.onResume(this)
    StatisticsUtil.logEventWithType(this, "app_p_book_detail", PageNameUtil.buildParams("app_p_book_introduce", bookId,
        ""))
    //开始记录阅读时间同步服务器
    lastActiveTime = java.lang.System.currentTimeMillis()
    startSyncTimer()
  }

  /**
   * 5分钟同步一次
   */
  private fun startSyncTimer() {
    // The local copy allows the smart cast. A new interval is created only if none exists or the
    // old one was stopped, so onResume without a matching onPause does not stack timers.
    val subscription = timerSubscription
    if (subscription == null || subscription.isUnsubscribed) {
      // RxJava's interval emits on a background scheduler, first after 5 minutes. runOnUiThread
      // keeps the flags on the main thread, alongside dispatchTouchEvent and onPause. Example: a
      // touch at minute 2 makes the tick at minute 5 post 0–5; with no touch before minute 10,
      // that tick posts nothing but moves lastActiveTime to 10, so the idle span is dropped.
      timerSubscription = Observable.interval(5, TimeUnit.MINUTES).subscribe({ tick ->
        runOnUiThread {
          if (touchedSinceSave) {
            postReadingTime(lastActiveTime)
          }
          touchedSinceSave = false
          lastActiveTime = java.lang.System.currentTimeMillis()
        }
      })
    }
  }

  /**
   * Only ACTION_UP counts as reading activity; the event is passed on unchanged.
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    Bugtags.onDispatchTouchEvent(this, ev)
    when (ev.action) {
      MotionEvent.ACTION_UP -> touchedSinceSave = true
    }
    return super.dispatchTouchEvent(ev)
  }

  /**
   * 上传服务器当前阅读位置
   */
  private fun uploadReadingPosition() {
    // Returns silently when no book text view exists. Otherwise it sends the start cursor's
    // paragraph, element and char indexes with a single-space name, and BookMarkAddCallback
    // ignores the reply.
    val fbReader = FBReaderApp.Instance() as FBReaderApp
    val textView = fbReader.BookTextView
    if (textView == null) {
      return
    }
    // 这里保存的是当前起始书签
    val startCursor = textView.startCursor
    BookApi.getReadingService(this).addBookMark(bookId, " ",
        startCursor.paragraphIndex, startCursor.elementIndex,
        startCursor.charIndex).enqueue(BookMarkAddCallback())
  }

  /**
   * 调整到指定阅读位置
   */
  private fun showJumpDialog(view: FBView, item: BookReadingBean) {
    // Confirming moves the view to the server position; cancelling only closes the dialog.
    AlertDialog.Builder(this)
        .setTitle("跳转到最新阅读进度")
        .setMessage("是否调整到最新阅读进度")
        .setPositiveButton(R.string.book_download_dialog_ensure, GotoPositionListener(view, item))
        .setNegativeButton(R.string.book_download_dialog_cancel, NoOpClickListener)
        .show()
  }

  /**
   * 获得服务器最新阅读进度
   */
  private fun fetchReadingProgress(origId: String) {
    // Each missing piece ends the call quietly: an unsuccessful response, a null body, success
    // false, a null item, a null view or a finishing activity. A network failure is ignored.
    BookApi.getReadingService(this).getReadingProgress(origId).enqueue(object : Callback<BookReadingResponse> {
      override fun onResponse(call: Call<BookReadingResponse>,
                              response: Response<BookReadingResponse>) {
        if (response.isSuccessful) {
          val readingResponse = response.body() ?: return
          if (readingResponse.success) {
            // No position saved yet: nothing to offer.
            val item = readingResponse.item ?: return
            val fbReader = FBReaderApp.Instance() as FBReaderApp
            if (fbReader.BookTextView == null) {
              return
            }
            val view = fbReader.BookTextView
            val cursor = view.startCursor
            if (isFinishing) {
              return
            }
            if (cursor != null) {
              // The dialog appears only when any of the three indexes differ. Example: a cursor at
              // (12,0,0) and a saved item at (12,0,5) prompts a jump.
              val atSavedPosition =
                  cursor.paragraphIndex == item.paragraphIndex && cursor.elementIndex == item.elementIndex && cursor.charIndex == item.charIndex
              if (!atSavedPosition) {
                showJumpDialog(fbReader.BookTextView, item)
              }
            }
          }
        }
      }

      override fun onFailure(call: Call<BookReadingResponse>, t: Throwable) {
      }
    })
  }

  /**
   * The reader is finished after the detail screen opens, so going back does not return here.
   */
  override fun buy() {
    hideBars()
    BookDetailActivity.start(this, bookId)
    finish()
  }

  /**
   * BookMarkActivity opens over the reader, which stays alive, with a slide-up transition.
   */
  override fun openToc() {
    hideBars()
    BookMarkActivity.start(this, bookId)
    overridePendingTransition(R.anim.slide_in_from_bottom,
        R.anim.slide_out_to_top)
  }

  /**
   * 通知服务器阅读时长
   */
  private fun postReadingTime(lastActiveTime: Long) {
    // Both ends of the span are sent as millisecond strings and captured once, so a local save
    // records exactly the span that was posted. If the server answers with success false, or the
    // request fails, the span is saved through ArticleReadHelper; an HTTP error status or an empty
    // body leads to neither.
    val activeString = lastActiveTime.toString()
    val now = (java.lang.System.currentTimeMillis()).toString()
    BookApi.getReadTimeService(this).postReadingTime(this.bookId, activeString, now).enqueue(object : Callback<IdxyerBaseResponse> {
      override fun onResponse(call: Call<IdxyerBaseResponse>,
                              response: Response<IdxyerBaseResponse>) {
        if (response.isSuccessful) {
          val idxyerBaseResponse = response.body()
          if (idxyerBaseResponse != null) {
            if (!idxyerBaseResponse.success) {
              ArticleReadHelper.saveReadTime(this@DxyFBReader, this@DxyFBReader.bookId, activeString, now)
            }
          }
        }
      }

      override fun onFailure(call: Call<IdxyerBaseResponse>, t: Throwable) {
        ArticleReadHelper.saveReadTime(this@DxyFBReader, this@DxyFBReader.bookId, activeString, now)
      }

    })
  }

  /**
   * Another screen may have changed the bookmarks, so the cache is reloaded and the sticky event
   * is cleared.
   */
  @Subscribe(sticky = true)
  fun onEvent(event: BookmarkChangeEvent?) {
    event?.let {
      markList = BookMarkDao.getMarkList(this, bookId)
      EventBus.getDefault().removeStickyEvent(event)
    }
  }


  /**
   * The labels say whether a release will delete or add, matching what toggleCurrentBookmark will
   * do. The bookmark icon shows only when the page has a bookmark and no release is pending.
   */
  override fun updateRefreshLabelAndBookmark() {
    val loadingLayoutProxy = pullablePager.loadingLayoutProxy

    if (findCurrentBookmark() != null) {
      loadingLayoutProxy?.apply { setPullLabel(getString(R.string.dxy_pull_delete)) }
      loadingLayoutProxy?.apply { setReleaseLabel(getString(R.string.dxy_release_delete)) }
      if (pullState != PullToRefreshBase.PullState.RELEASE_TO_REFRESH) {
        bookmarkImage.visibility = View.VISIBLE
      } else {
        bookmarkImage.visibility = View.GONE
      }
    } else {
      loadingLayoutProxy?.apply { setPullLabel(getString(R.string.dxy_pull_add)) }
      loadingLayoutProxy?.apply { setReleaseLabel(getString(R.string.dxy_release_add)) }
      bookmarkImage.visibility = View.GONE
    }
  }

  /**
   * It uses the same lookup as the labels, then refreshes them so they offer the opposite action.
   */
  private fun toggleCurrentBookmark() {
    val bookMarkRecord = findCurrentBookmark()
    if (bookMarkRecord == null) {
      addBookmark()
    } else {
      deleteBookmark(bookMarkRecord)
    }
    updateRefreshLabelAndBookmark()
  }

  /**
   * 删除书签
   */
  fun deleteBookmark(bookMarkRecord: BookMark) {
    // The record is marked with status -1 and kept, not removed, and then the list is read again.
    bookMarkRecord.syncStatus = -1
    BookMarkDao.updateBookMark(this, bookMarkRecord)
    // Reloaded so that findCurrentBookmark and the labels see the DAO's updated record.
    markList = BookMarkDao.getMarkList(this, bookId)
  }

  /**
   * 增加一个书签
   */
  fun addBookmark() {
    // It stores the start cursor's indexes, the current TOC entry's text (empty if none) and a
    // summary of up to 50 words. When the cursor is null or bookId is empty nothing is stored, but
    // the list is still reloaded and the view repainted.
    val fbReader = FBReaderApp.Instance() as FBReaderApp
    val textView = fbReader.textView
    val startCursor = textView.startCursor
    if (startCursor != null) {       // 本地保存
      if (!TextUtils.isEmpty(bookId)) {
        val index = startCursor.paragraphIndex
        var name = ""
        val tocTree = fbReader.currentTOCElement
        if (tocTree != null) {
          name = tocTree.text
        }
        val elementIndex = startCursor.elementIndex
        val charIndex = startCursor.charIndex
        // A new cursor is built from startCursor because extractPreviewText advances the cursor it
        // is given.
        val summary = extractPreviewText(ZLTextWordCursor(startCursor), 50)
        BookMarkDao.addMark(this, bookId, summary, name, index, elementIndex, charIndex)
      }
    }
    markList = BookMarkDao.getMarkList(this, bookId)
    myFBReaderApp.viewWidget.repaint()
  }

  /**
   * 获得预览文字内容
   */
  private fun extractPreviewText(cursor: ZLTextWordCursor, maxWords: Int): String {
    // Words are gathered in word. A comma, colon, semicolon or ")" moves it into sentence, and
    // ".", "!" or "?" flushes both into preview, counts a sentence and sets length to the words so
    // far. The loop stops at maxWords words, 3 sentences, the end of text, or a section end once
    // preview has text. At each paragraph end any pending text is flushed as a sentence, with a
    // newline before the next. If fewer than 4 words ended in complete sentences, the unfinished
    // text is appended too. Any exception yields "".
    val result: String
    try {
      val preview = StringBuilder()
      val sentence = StringBuilder()
      val word = StringBuilder()
      var isFirstWordInSentence = false
      var isFirstWordInParagraph = false
      var wordCounter = 0
      var sentenceCounter = 0
      var length = 0
      mainLoop@ while (wordCounter < maxWords && sentenceCounter < 3) {
        // 段落结束时跳到下一段落，再读取下一个词
        while (cursor.isEndOfParagraph) {
          if (!cursor.nextParagraph()) {
            break@mainLoop
          }
          if (preview.isNotEmpty()) {
            val paragraphCursor = cursor.paragraphCursor
            if (paragraphCursor.isEndOfSection) {
              break@mainLoop
            }
          }
          if (word.isNotEmpty()) {
            sentence.append(word)
            word.delete(0, word.length)
          }
          if (sentence.isNotEmpty()) {
            if (isFirstWordInParagraph) {
              preview.append("\n")
            }
            preview.append(sentence)
            sentence.delete(0, sentence.length)
            sentenceCounter++
            length = wordCounter
          }
          if (preview.isNotEmpty()) {
            isFirstWordInParagraph = true
          }
          isFirstWordInSentence = false
        }
        val element = cursor.element
        if (element is ZLTextWord) {
          if (isFirstWordInSentence) {
            word.append(" ")
          }
          ++wordCounter
          word.append(element.Data, element.Offset, element.Length)
          val symbol = element.Data[element.Offset + element.Length - 1]
          when {
            symbol == '.' || symbol == '!' || symbol == '?' -> {
              ++sentenceCounter
              if (isFirstWordInParagraph) {
                preview.append("\n")
                isFirstWordInParagraph = false
              }
              sentence.append(word)
              word.delete(0, word.length)
              preview.append(sentence)
              sentence.delete(0, sentence.length)
              isFirstWordInSentence = true
              length = wordCounter
            }
            symbol == ',' || symbol == ':' || symbol == ';' || symbol == ')' -> {
              sentence.append(word)
              word.delete(0, word.length)
              isFirstWordInSentence = true
            }
            else -> isFirstWordInSentence = true
          }
        }
        cursor.nextWord()
      }
      if (length < 4) {
        if (sentence.isEmpty()) {
          sentence.append(word)
        }
        if (isFirstWordInParagraph) {
          preview.append("\n")
        }
        preview.append(sentence)
      }
      result = preview.toString()
    } catch (e: Exception) {
      return ""
    }

    return result
  }

  /**
   * 阅读到书签记录
   */
  private fun findCurrentBookmark(): BookMark? {
    // Returns null when there is no start cursor, bookId is empty or either paragraph index is
    // negative. Otherwise it returns the first cached record whose paragraphIndex equals the start
    // paragraph, ignoring element and char indexes, so a bookmark anywhere in the page's first
    // paragraph matches.
    val fbReader = FBReaderApp.Instance() as FBReaderApp
    val textView = fbReader.textView
    val startCursor = textView.startCursor
    val endCursor = textView.endCursor
    if (null == startCursor) {
      return null
    }

    if (TextUtils.isEmpty(this.bookId)) {
      return null
    }

    val start = startCursor.paragraphIndex
    val end = endCursor.paragraphIndex
    if (start < 0 || end < 0) {
      return null
    }

    for (record in markList) {
      if (record.paragraphIndex == start) {
        return record
      }
    }
    return null
  }

  /**
   * Both callbacks are empty, so the upload's outcome is not acted on.
   */
  private class BookMarkAddCallback : Callback<BookMarkAddResponse> {

    override fun onResponse(call: Call<BookMarkAddResponse>,
                            response: Response<BookMarkAddResponse>) {
    }

    override fun onFailure(call: Call<BookMarkAddResponse>, t: Throwable) {

    }
  }

  companion object {
    /**
     * Opens the file as EPUB with CLEAR_TOP and passes "book_id" and "isTrail", which onCreate and
     * onCreateOptionsMenu read.
     */
    fun start(context: Context, filePath: String, bookId: String, isTrail: Boolean) {
      val intent = Intent(context, DxyFBReader::class.java)
      intent.action = "android.fbreader.action.VIEW"
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      //设置文件解析格式.
      intent.setDataAndType(Uri.fromFile(File(filePath)), "application/epub+zip")
      intent.putExtra("book_id", bookId)
      intent.putExtra("isTrail", isTrail)
      context.startActivity(intent)
    }
  }

  /**
   * Holds the view and the server position until the positive button is pressed.
   */
  private class GotoPositionListener(private val view: FBView, private val bean: BookReadingBean) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
      view.gotoPosition(bean.paragraphIndex, bean.elementIndex, bean.charIndex)
    }
  }

  /**
   * A single shared instance serves as the cancel action, which only closes the dialog.
   */
  private object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
  }
}
