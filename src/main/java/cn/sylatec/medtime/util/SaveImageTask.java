/*
 * Saves a bitmap as a JPEG file in a folder under external storage from doInBackground, then
 * toasts the outcome on the main thread. The bitmap is either given directly or downloaded from a
 * URL and kept in the bitmap field. After the write, a media-scanner broadcast is sent so the
 * gallery picks up the file. The text returned by saveBitmap becomes the toast.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 保存图片
 */

public class SaveImageTask extends AsyncTask {

    private String url;
    private Context context;
    private Bitmap bitmap;

    public SaveImageTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public SaveImageTask(Bitmap bitmap, Context context) {
        this.bitmap = bitmap;
        this.context = context;
    }

    /**
     * A bitmap already held, whether supplied or downloaded earlier, is returned without a network
     * call. An invalid URL, a failed connection or a failed decode leaves it null.
     */
    private Bitmap downloadBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        URL imageUrl = null;
        try {
            imageUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    protected String saveBitmap(String... bitmaps) {
        //得到图片
        Bitmap b = downloadBitmap();
        String result = "";
        if (b == null) {
            return "保存失败！";
        }

        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dxzh";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming the file by the current time in milliseconds gives each save a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean success;
            try {
                // 100 is the highest JPEG quality. The stream is closed in finally even if
                // compression throws.
                success = b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Uri uri = Uri.fromFile(file);
            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scannerIntent);

            if (success) {
                result = "图片已保存至相册";
            } else {
                result = "保存失败！";
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "保存失败！" + e.getLocalizedMessage();
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread. Its string result is handed to onPostExecute.
        return saveBitmap();
    }

    @Override
    protected void onPostExecute(Object o) {
        showToast((String) o);
    }

    /**
     * Overridable, so a subclass can report the result differently. It runs on the main thread,
     * called from onPostExecute.
     */
    protected void showToast(String text) {
        ToastUtil.showToast(text);
    }
}
