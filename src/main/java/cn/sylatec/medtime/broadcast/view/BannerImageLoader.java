/*
 * Loads banner images: each banner item is cast to BdBannerBean and its img is shown through the
 * app ImageLoader with a placeholder.
 */
package cn.sylatec.medtime.broadcast.view;

import android.content.Context;
import android.widget.ImageView;

import cn.sylatec.medtime.broadcast.model.BdBannerBean;
import cn.sylatec.medtime.util.ImageLoader;

/**
 * 轮播图加载 BdBannerBean 的图片
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner data must hold BdBannerBean items; any other type throws ClassCastException here.
        BdBannerBean bean = (BdBannerBean) path;
        ImageLoader.loadPlaceholderImage(
            context, bean.img, imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        return super.createImageView(context);
    }
}
