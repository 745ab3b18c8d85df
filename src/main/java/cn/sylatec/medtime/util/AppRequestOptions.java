package cn.sylatec.medtime.util;

import android.graphics.Bitmap;

/**
 * Each wrapper casts the superclass result back so that chained calls keep this type. Every cast
 * assumes that result is an AppRequestOptions.
 */
public final class AppRequestOptions extends com.bumptech.glide.f.f implements Cloneable {

    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.b(sizeMultiplier);
    }

    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.d(skipMemoryCache);
    }

    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.j strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    public AppRequestOptions priority(com.bumptech.glide.i priority) {
        return (AppRequestOptions) super.b(priority);
    }

    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.d(resourceId);
    }

    public AppRequestOptions error(int resourceId) {
        return (AppRequestOptions) super.c(resourceId);
    }

    public AppRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.c(onlyRetrieveFromCache);
    }

    public AppRequestOptions overrideSize(int width, int height) {
        return (AppRequestOptions) super.b(width, height);
    }

    public AppRequestOptions diskCacheOption(com.bumptech.glide.load.g option) {
        return (AppRequestOptions) super.b(option);
    }

    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.p();
    }

    /**
     * Y ties the value's type to the option's declared type at compile time.
     */
    public <Y> AppRequestOptions setOption(com.bumptech.glide.load.i<Y> option, Y value) {
        return (AppRequestOptions) super.b(option, value);
    }

    public AppRequestOptions resourceClass(Class<?> clazz) {
        return (AppRequestOptions) super.b(clazz);
    }

    public AppRequestOptions frame(long value) {
        return (AppRequestOptions) super.b(value);
    }

    public AppRequestOptions downsample(com.bumptech.glide.load.d.a.k strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.o();
    }

    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.n();
    }

    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.m();
    }

    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.l();
    }

    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.k();
    }

    public AppRequestOptions transform(com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Deprecated
    @SafeVarargs
    public final AppRequestOptions transforms(com.bumptech.glide.load.m<Bitmap>... transformations) {
        return (AppRequestOptions) super.b(transformations);
    }

    public AppRequestOptions apply(com.bumptech.glide.f.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    public AppRequestOptions lock() {
        return (AppRequestOptions) super.j();
    }

    public AppRequestOptions autoLock() {
        return (AppRequestOptions) super.i();
    }
}
