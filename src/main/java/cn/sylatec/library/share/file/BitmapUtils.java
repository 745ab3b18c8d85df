/*
 * Compresses a bitmap to JPEG bytes, lowering the quality until the data fits a size limit, and
 * can recycle the bitmap afterwards.
 */
package cn.sylatec.library.share.file;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片数据
 */
public class BitmapUtils {

    /**
     * 把位图压成 JPEG 数据，逐步降低质量直到不超过 maxKb（微信的缩略图不能超过 32KB）
     *
     * @param bitmap      位图
     * @param needRecycle 转换后是否回收位图
     * @param maxKb       数据大小的上限，单位 KB
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps 100, 90, and so on down to 10; at 10 the bytes are returned even if they
        // are still over maxKb * 1024.
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // Clears the previous attempt so each try starts from an empty buffer.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
