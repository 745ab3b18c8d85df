package cn.sylatec.medtime.fragment;

import android.app.Application;

import cn.sylatec.medtime.ApplicationHolder;

import com.bumptech.glide.Glide;

/**
 * Frees the images that the image loader holds in memory. RecommendFragment, whose banners and
 * cards load the most pictures, calls it when it is destroyed.
 */
public class ImageCacheManager {

    /**
     * Must run on the main thread. Does nothing before the application is set.
     */
    public static void clear() {
        Application application = ApplicationHolder.getApplication();
        if (application != null) {
            Glide.get(application).clearMemory();
        }
    }
}
