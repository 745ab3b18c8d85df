/*
 * Returns the jsbridge_images folder inside the app's cache directory, creating it first if it
 * does not exist yet.
 */
package cn.sylatec.library.jsbridge.util;

import android.content.Context;

import java.io.File;

/**
 * H5 上传图片前压缩图片用的缓存目录
 */
public class StorageUtil {

    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "jsbridge_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
