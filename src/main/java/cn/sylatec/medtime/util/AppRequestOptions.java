/*
 * Wraps Glide's RequestOptions so each chained setter returns AppRequestOptions instead of the
 * base type, which keeps a fluent chain in this class. Each method passes its arguments to the
 * matching Glide call and casts the result back. Several are renamed: overrideSize calls override,
 * diskCacheOption calls signature and resourceClass calls decode. Each cast holds only while the
 * Glide call returns an instance of this class, that is this object or a clone of it.
 */
package cn.sylatec.medtime.util;

import android.graphics.Bitmap;

public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide takes a value from 0 to 1, so 0.5 loads the image at half the target width and
        // height.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    public AppRequestOptions error(int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    public AppRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public AppRequestOptions overrideSize(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    public AppRequestOptions diskCacheOption(com.bumptech.glide.load.Key option) {
        // The key goes to Glide's signature, which is mixed into the cache key, so a new key makes
        // the same source load as a new cache entry.
        return (AppRequestOptions) super.signature(option);
    }

    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    public <Y> AppRequestOptions setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    public AppRequestOptions resourceClass(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    public AppRequestOptions frame(long value) {
        // The value is the time, in microseconds, of the video frame to decode.
        return (AppRequestOptions) super.frame(value);
    }

    public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Deprecated
    @SafeVarargs
    public final AppRequestOptions transforms(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // The transformations run in the order given.
        return (AppRequestOptions) super.transforms(transformations);
    }

    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    public AppRequestOptions lock() {
        // After lock, later setter calls on this object throw unless autoClone is on; with
        // autoClone they act on a copy.
        return (AppRequestOptions) super.lock();
    }

    public AppRequestOptions autoLock() {
        return (AppRequestOptions) super.autoClone();
    }
}
