/*
 * Shrinks images for H5 uploads. The public compress runs the private one on each path. That
 * method reads only the bounds first, then decodes with a power-of-two sample size, scales down to
 * fit exactly and writes a JPEG into the directory. A path that fails keeps its original value in
 * the result, and clear empties the directory afterwards.
 */
package cn.sylatec.library.jsbridge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * H5 上传前按它要求的宽高和质量压缩图片
 */
public class ImageCompressUtil {

    /**
     * 把每张图片缩小到不超过 width x height（保持比例），以 quality 存为 JPEG 放进 dir
     *
     * @return 压缩后的图片路径，与 paths 一一对应；压缩不了的图片保留原路径
     */
    public static String[] compress(String[] paths, File dir, int width, int height, int quality) {
        String[] result = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // The index prefix keeps file names distinct even when several are written within the
            // same millisecond.
            String compressed = compress(paths[i], new File(dir, i + "_" + System.currentTimeMillis() + ".jpg"), width, height, quality);
            result[i] = compressed != null ? compressed : paths[i];
        }
        return result;
    }

    private static String compress(String path, File out, int width, int height, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the target on both sides.
        // For example, 4000x3000 into 1000x1000: a size of 2 gives 2000x1500, and 4 is refused
        // because 3000/4 = 750 < 1000, so sampleSize stays 2.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, min(1000/2000, 1000/1500) = 0.5 turns 2000x1500 into 1000x750;
        // capping at 1 means a smaller image is never enlarged.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            JsLogger.log("压缩图片失败 " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 删除 dir 中压缩好的图片
     */
    public static void clear(File dir) {
        // listFiles returns null when the directory is missing or cannot be listed, which leaves
        // nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
