/*
 * Shows a book's bookmarks in tabbed pages for the book id passed in through start. onCreate first
 * applies the reader's stored screen brightness. It then picks a light or dark layout from the
 * reader's color profile, sets a BookMarkPagerAdapter on the ViewPager and links the tabs to it.
 * The back area closes the screen with a slide animation.
 */
package cn.sylatec.medtime.book.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.RelativeLayout
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.book.R
import cn.sylatec.medtime.book.ui.adapter.BookMarkPagerAdapter
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.zlibrary.core.application.ZLApplication
import org.geometerplus.zlibrary.core.library.ZLibrary
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary

/**
 * 书签列表
 */
class BookMarkActivity : BaseActivity() {
  companion object {
    /**
     * The id is stored under "book_id", the same key onCreate reads back, so both sides must keep
     * that key in step.
     */
    fun start(context: Context, bookId: String) {
      val intent = Intent(context, BookMarkActivity::class.java)
      intent.putExtra("book_id", bookId)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val bookId = intent.getStringExtra("book_id")
    val readerApp = ZLApplication.Instance() as FBReaderApp
    val library = ZLibrary.Instance() as ZLAndroidLibrary
    val levelOption = library.ScreenBrightnessLevelOption
    var percent = levelOption.value
    // Zero keeps the system brightness; other values are clamped to 1..100 and scaled to 0..1,
    // e.g. 150 becomes 100 and then 1.0, and 40 becomes 0.4.
    if (percent != 0) {
      if (percent < 1) {
        percent = 1
      } else if (percent > 100) {
        percent = 100
      }
      val attrs = window.attributes
      attrs.screenBrightness = percent.toFloat() / 100
      // The attributes are assigned back to the window so the brightness change is applied.
      window.attributes = attrs
    }
    val option = readerApp.ViewOptions.ColorProfileName
    // Only the exact name "defaultLight" gets the light layout; any other profile name, null
    // included, gets the dark one.
    if ("defaultLight" == option.value) {
      setContentView(R.layout.activity_book_mark)
    } else {
      setContentView(R.layout.activity_book_mark_dark)
    }

    val viewpager: ViewPager = findViewById(R.id.viewpager)
    val tab: TabLayout = findViewById(R.id.tabs)
    val fragmentManager = this.supportFragmentManager
    viewpager.adapter = BookMarkPagerAdapter(fragmentManager, bookId)
    // This runs after the adapter is set so the tabs are built from the adapter's pages.
    tab.setupWithViewPager(viewpager)
    val backLayout: RelativeLayout = findViewById(R.id.reading_table_bookmark_back)
    backLayout.setOnClickListener {
      finish()
      // Called right after finish so this slide replaces the default exit animation.
      overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom)
    }
  }
}
