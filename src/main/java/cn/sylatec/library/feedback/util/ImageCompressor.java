/*
 * Shrinks an image file to roughly fit within given bounds and writes it, re-encoded, to a "temp"
 * folder under the public Pictures directory. compressImage opens the file. decodeSampledBitmap
 * buffers all of its bytes, asks calculateSampleOptions for a power-of-two sample size from a
 * bounds-only decode, and then decodes the pixels with that size. saveBitmap then encodes the
 * bitmap as PNG or JPEG according to the file extension and recycles it. An exception while
 * opening or decoding makes compressImage or decodeSampledBitmap return null.
 */
package cn.sylatec.library.feedback.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    /**
     * Only reqWidth sets the ratio; reqHeight is used just in the trigger test.
     */
    private static BitmapFactory.Options calculateSampleOptions(byte[] bitmapByteArray, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length, options);
        int exactSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            double dr = (double) reqWidth / Math.max(options.outHeight, options.outWidth); //实际压缩比例
            // The sample is 2 raised to the rounded base-1/2 log of the ratio. For 3200x2400 at
            // 800: ratio 0.25, log 2, sample 4, giving 800x600. For 1000x750: ratio 0.8, log 0.32,
            // rounded to 0, sample 1, so the image stays wider than 800.
            exactSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(dr) / Math.log(1D / 2)));
        }
        // Reset so that the second decode, made with these options, produces pixels rather than
        // only dimensions.
        options.inJustDecodeBounds = false;
        options.inSampleSize = exactSampleSize;
        return options;
    }

    /**
     * The whole stream is read into memory, because it has to be decoded twice: once for bounds
     * and once for pixels.
     */
    private static Bitmap decodeSampledBitmap(InputStream inputStream, int reqWidth, int reqHeight) {
        if (inputStream == null) {
            return null;
        }
        Bitmap bitmap = null;
        byte[] bitmapByteArray = null;
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            bitmapByteArray = output.toByteArray();
            output.close();
            // The stream is closed here as well as in compressImage's finally block; closing a
            // FileInputStream a second time has no effect.
            inputStream.close();
            if (bitmapByteArray != null) {
                // 先用 InJustDecodeBounds 判断原图大小以及实际压缩比例，相关知识可以看官网
                BitmapFactory.Options exactOpts = calculateSampleOptions(bitmapByteArray, reqWidth, reqHeight);
                bitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length, exactOpts);
            }
        } catch (Exception e) {
            // Any read or decode exception is printed and turned into a null bitmap.
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 获取压缩后的图片
     *
     * @param path      原文件路径
     * @param maxWidth  要压缩到的最大宽度
     * @param maxHeight 要压缩到的最大高度
     * @return 压缩后的图片
     */
    public static File compressImage(final String path, final int maxWidth, final int maxHeight, final int quality) {
        FileInputStream inputStream = null;
        File outFile = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            Bitmap outBitmap = decodeSampledBitmap(inputStream, maxWidth, maxHeight);

            // The extension is taken after the last '.', so "a.b.png" yields "png".
            String filename = path.substring(path.lastIndexOf('/') + 1);
            // The output keeps the original file name, so a later image with the same name
            // overwrites an earlier output in the temp folder.
            String extName = filename.substring(filename.lastIndexOf('.') + 1);

            // mkdir creates only the last directory level, and its result is not checked.
            File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp");
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
            outFile = new File(saveDir, filename);
            // Only a PNG extension, in any case, keeps PNG. Every other extension is written as
            // JPEG bytes under the original name. Android ignores the quality value for PNG.
            if (extName.toUpperCase().trim().equals("PNG")) {
                saveBitmap(outBitmap, outFile, quality, Bitmap.CompressFormat.PNG);
            } else {
                saveBitmap(outBitmap, outFile, quality, Bitmap.CompressFormat.JPEG);
            }

            return outFile;
        } catch (Exception e) {
            // Any exception, such as a missing source file, yields null. sendImage turns null into
            // an empty path and sends nothing.
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the written file's length, or 0 when the bitmap is null or writing fails. The bitmap
     * is recycled after a write, so callers must not use it afterwards.
     */
    private static Long saveBitmap(Bitmap bm, File file, int quality, Bitmap.CompressFormat format) {
        try {
            if (bm == null) {
                return 0L;
            }

            FileOutputStream fos = new FileOutputStream(file);
            // The stream is flushed only when encoding succeeds, and closed either way unless an
            // exception is thrown first.
            if (bm.compress(format, quality, fos)) {
                fos.flush();
            }
            fos.close();

            if (!bm.isRecycled()) {
                bm.recycle();
            }

            // The length is read back from the file system and reflects the bytes that were
            // actually written.
            return file.length();
        } catch (FileNotFoundException e) {
            Log.d("DXYFeedback", "Sorry, the file can not be created. " + e.getMessage());
        } catch (IOException e) {
            Log.d("DXYFeedback", "IOException occurred when save upload file. " + e.getMessage());
        }
        return 0L;
    }
}
