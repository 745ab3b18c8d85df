/* Stand-in for Banner (com.youth.banner:banner), which no registry serves: a looping image carousel
 * with dots that turns its pages by itself after start(). */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import carousel.LoopingCarousel;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends LoopingCarousel {
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs, 2000);
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from the images set so far and starts turning them. */
    public Banner start() {
        showPages();
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        startTurning();
    }

    public void stopAutoPlay() {
        stopTurning();
    }

    @Override
    protected int count() {
        return images.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View page(ViewGroup container, final int index) {
        Context context = container.getContext();
        View page = imageLoader != null ? imageLoader.createImageView(context) : null;
        if (page == null) {
            page = new ImageView(context);
        }
        if (page instanceof ImageView) {
            ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(index);
                }
            }
        });
        if (imageLoader != null) {
            imageLoader.displayImage(context, images.get(index), page);
        }
        return page;
    }
}
