/*
 * Helpers that turn a View into a Bitmap and write a Bitmap to the public Pictures folder as a
 * PNG. The output of captureView can be passed straight to saveBitmap.
 */
package cn.sylatec.medtime.video.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.view.View

import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /**
     * 保存bitmap到本地
     * @param context Context
     * @param bitmap Bitmap
     * @return 保存成功返回 保存的文件路径  保存失败返回空字符串
     */
    fun saveBitmap(context: Context, bitmap: Bitmap?, imageName: String): String {
        if (bitmap == null) {
            return ""
        }

        // The file goes into shared external storage as imageName.png, replacing any file with
        // that name. Writing there needs storage permission, and a failure is caught below and
        // returns an empty string.
        val storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val imageFile = File(storePath, "$imageName.png")
        try {
            //通过io流的方式来压缩保存图片
            val fos = FileOutputStream(imageFile)
            val isSuccess = fos.use {
                // PNG is lossless, so the quality value 100 is ignored. use closes the stream even
                // if compress throws.
                val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                if (compressed) {
                    fos.flush()
                }
                compressed
            }
            if (!isSuccess) {
                return ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        return imageFile.absolutePath
    }

    /**
     * 根据View获取截图
     *
     * @param view View
     * @return Bitmap
     */
    fun captureView(view: View): Bitmap? {
        // The drawing cache is switched on and built so that drawingCache returns the view's
        // current pixels. It is null when the view has no size yet, for example, and then null is
        // returned.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        //创建截图
        var bitmap: Bitmap? = null
        val viewCache = view.drawingCache
        if (viewCache != null){
            bitmap = Bitmap.createBitmap(viewCache)
            //释放资源
            view.isDrawingCacheEnabled = false
        }

        return bitmap
    }
}
