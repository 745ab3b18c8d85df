/*
 * Encodes a bitmap as PNG bytes for sharing and can recycle it once encoded.
 */
package cn.sylatec.library.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享图片的工具
 */
public class ShareImageUtils {

    /**
     * 位图转为 PNG 数据
     *
     * @param needRecycle 转换后是否回收位图
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the size has no bound.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
