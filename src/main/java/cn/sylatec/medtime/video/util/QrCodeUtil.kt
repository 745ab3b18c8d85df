/*
 * Renders text into a QR code Bitmap with ZXing. createQrCode fixes UTF-8, error correction H and
 * margin 2, then encodeQrCode turns the encoded bit matrix into an ARGB_8888 bitmap of exactly
 * width by height pixels. Null is returned for null or empty text, a negative size, or a
 * WriterException from encoding.
 */
package cn.sylatec.medtime.video.util

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

import java.util.Hashtable

object QrCodeUtil {

    /**
     * 调用生成二维码工具类
     */
    fun createQrCode(url: String?, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (url != null) {
            bitmap = encodeQrCode(url, width, height, "UTF-8", "H", "2",
                    Color.BLACK, Color.WHITE)
        }

        // null when there is no text or it can not be encoded
        return bitmap
    }

    /**
     * 生成二维码
     */
    fun encodeQrCode(stringUrl: String,
                     width: Int,
                     height: Int,
                     character_set: String?,
                     error_correction: String?,
                     margin: String?,
                     color_black: Int,
                     color_white: Int): Bitmap? {
        //判断URL合法性
        if (TextUtils.isEmpty(stringUrl)) {
            return null
        }
        //二维码的宽和高
        if (width < 0 || height < 0) {
            return null
        }
        try {
            /** 1.设置二维码相关配置 */
            val hints = Hashtable<EncodeHintType, Any?>()
            //编码
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set)
            }
            //容错级别
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction)
            }
            // 空白边距
            if (!TextUtils.isEmpty(margin)) {
                //设置margin
                hints.put(EncodeHintType.MARGIN, margin)
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法 生成BitMatrix(位矩阵)对象 */
            val matrix = QRCodeWriter().encode(stringUrl, BarcodeFormat.QR_CODE,
                    width, height, hints)
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            val pixels = IntArray(width * height)
            //下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (y in 0..height - 1) {
                for (x in 0..width - 1) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color_black
                    } else {
                        pixels[y * width + x] = color_white
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }
}
