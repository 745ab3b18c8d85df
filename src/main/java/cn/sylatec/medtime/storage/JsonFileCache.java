package cn.sylatec.medtime.storage;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Caches ppt JSON as "<id>.json" in the app's external files dir "guide".
 */
public class JsonFileCache {

    /**
     * 读ppt缓存
     *
     * @param context 用于获取缓存路径的Context
     * @param id ppt的ID
     * @return 返回ppt的缓存内容json数据，未命中缓存返回null
     */
    public static String readCache(Context context, int id) {
        String result = null;
        if (context == null) {
            return null;
        }
        File dir = getCacheDir(context);
        if (dir != null && dir.exists()) {
            File cacheFile = getCacheFile(dir, id);
            if (cacheFile.exists()) {
                BufferedReader reader = null;
                StringBuilder buffer = new StringBuilder();
                try {
                    reader = new BufferedReader(new FileReader(cacheFile));
                    // readLine drops line terminators, so multi-line content comes back joined
                    // without newlines.
                    for (String line; (line = reader.readLine()) != null; ) {
                        buffer.append(line);
                    }
                    // null means no context, no dir, no file or a read error.
                    result = buffer.toString();
                } catch (IOException e) {

                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 写缓存
     *
     * @param context 用于获取缓存路径的Context
     * @param id 缓存PPTid
     * @param cacheContent json数据的String
     */
    public static void writeCache(Context context, int id, String cacheContent) {
        // Nothing is written unless external storage is mounted. readCache does not check this.
        if (context == null || !isExternalStorageMounted()) {
            return;
        }
        File dir = getCacheDir(context);
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File cacheFile = getCacheFile(dir, id);
            // An existing file is never overwritten: the first content for an id stays until
            // clearCache. A failed write removes the file so later reads miss.
            if (!cacheFile.exists()) {
                FileWriter writer = null;
                try {
                    cacheFile.createNewFile();
                    writer = new FileWriter(cacheFile);
                    writer.write(cacheContent);
                } catch (IOException e) {
                    cacheFile.delete();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            cacheFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理app缓存关键操作
     *
     * @param context 上下文
     * @return true 缓存清理成功，false 清理失败
     */
    public static boolean clearCache(Context context) {
        // Deleting files is disk I/O, so calls from the main thread are rejected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("You must call this method on a background thread");
        }
        File cacheDir = getCacheDir(context);
        if (cacheDir != null && cacheDir.exists()) {
            File[] cacheFiles = cacheDir.listFiles();
            // Returns true here even though the directory itself was not removed.
            if (cacheFiles == null) {
                return true;
            }
            for (File f : cacheFiles) {
                f.delete();
            }
            // Only files directly inside are deleted and their results ignored. The result is
            // whether the directory went, which fails if anything remained.
            return cacheDir.delete();
        } else {
            return false;
        }
    }

    /**
     * 通过dir和id获取一个缓存文件
     *
     * @param dir 缓存文件绝对路径
     * @param id ppt的ID
     * @return 一个文件（可能存在，可能不存在）
     */
    private static File getCacheFile(File dir, int id) {
        return new File(dir, id + ".json");
    }

    /**
     * 获取ppt缓存文件绝对路径
     * Android/data/app.package/files/guide
     *
     * @param context 用于获取路径的Context
     * @return 缓存文件绝对路径（可能存在，可能不存在）
     */
    private static File getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        // May return null when external storage is unavailable.
        return context.getExternalFilesDir("guide");
    }

    /**
     * 判断外部存储路径是否可用
     *
     * @return true，SD卡等外部存储路径可用；false，无法使用SD卡等外部存储路径
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
