/*
 * Shows a picture from the reader at full size in a zoomable PhotoView, closing on any tap. The
 * image URL arrives as the intent data. Before setContentView, onCreate applies the reader's
 * status-bar and brightness options to the window. It then resolves the URL through ZLFileImage
 * and ZLImageManager and shows the bitmap.
 */
package cn.sylatec.medtime.book.reader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.book.R
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import org.geometerplus.zlibrary.core.image.ZLFileImage
import org.geometerplus.zlibrary.core.image.ZLImageManager
import org.geometerplus.zlibrary.core.library.ZLibrary
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary

class ReaderViewPictureActivity : BaseActivity() {

  companion object {
    fun start(context: Context, url: String) {
      val intent = Intent(context, ReaderViewPictureActivity::class.java)
      intent.data = Uri.parse(url)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val library = ZLibrary.Instance() as ZLAndroidLibrary
    val option = library.ShowStatusBarOption
    val showStatusBar = option.value
    // FLAG_FULLSCREEN is the mask, so a value of 0 clears full screen when the status bar option
    // is on, and the flag itself sets it otherwise.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, if (showStatusBar) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN)
    val levelOption = library.ScreenBrightnessLevelOption
    var percent = levelOption.value
    // This uses the same rule as the bookmark list: 0 keeps the system brightness, and other
    // values are clamped to 1..100, e.g. 250 becomes 100 and then 1.0.
    if (percent != 0) {
      if (percent < 1) {
        percent = 1
      } else if (percent > 100) {
        percent = 100
      }
      val attrs = window.attributes
      attrs.screenBrightness = percent.toFloat() / 100
      window.attributes = attrs
    }

    setContentView(R.layout.activity_book_reader_view_picture)
    val imageView = findViewById<PhotoView>(R.id.image)
    imageView.setOnPhotoTapListener(object : OnPhotoTapListener {
      override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
        finish()
      }
    })

    // 去掉缩略图后缀，加载原图
    val uri = intent.data
    // Only URIs with the "imagefile" scheme load a picture; any other scheme leaves the view
    // empty. Starting without intent data throws at uri!!.
    if ("imagefile" == uri!!.scheme) {
      val source = uri.path
      // Every "_small" in the path is removed (case-sensitive), e.g. "/a/pic_small.png" becomes
      // "/a/pic.png". If no image resolves, nothing is shown.
      val zlImage = ZLFileImage.byUrlPath(source!!.replace("_small", "", false))
      if (zlImage != null) {
        // The cast requires the manager to return Android image data for this image.
        val data = ZLImageManager.Instance().getImageData(zlImage) as ZLAndroidImageData

        val bitmap = data.fullSizeBitmap
        imageView.setImageBitmap(bitmap)
      }
    }
  }
}
