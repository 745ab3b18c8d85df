/*
 * Writes share images to fixed files in the app's external cache directory, either by decoding a
 * drawable resource and encoding it as PNG or by copying the body of an HTTP GET response to disk.
 * Both methods return the written file, or null after any exception. Each method reuses one fixed
 * file name, so a later call replaces the file from an earlier one.
 */
package cn.sylatec.library.share.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareFileHelper {

    /**
     * 将资源保存为本地文件
     */
    public static File saveBitmap(Context context, int resourceId) {
        // If the resource cannot be decoded, bitmap is null, so compress throws and the generic
        // catch returns null.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        File cacheDir = context.getExternalCacheDir();
        File f = new File(cacheDir, "share_temp_1.png");
        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value 70 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * 下载网络图片并保存为本地文件
     */
    public static File downloadImage(Context context, String imgUrl) {
        File cacheDir = context.getExternalCacheDir();
        // The .jpg name is used whatever format the server sends; the bytes are copied unchanged.
        File f = new File(cacheDir, "share_temp_2.jpg");
        FileOutputStream fOut = null;
        HttpURLConnection c = null;
        InputStream input = null;

        try {
            URL url = new URL(imgUrl);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            // On any status other than 200, input stays null, so the read loop below throws and
            // the method returns null.
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = c.getInputStream();
            }

            fOut = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = input.read(buffer)) > 0) {
                fOut.write(buffer, 0, bytesRead);
            }
            fOut.close();
            Log.d("test", "Image Saved in sdcard..");
        } catch (IOException io) {
            io.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This block releases the output stream, the input stream and the connection on every
            // path, including the early returns from the catches.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
        return f;
    }
}
