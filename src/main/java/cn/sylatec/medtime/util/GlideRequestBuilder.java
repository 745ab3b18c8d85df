/*
 * Subclasses Glide's RequestBuilder so every option call returns GlideRequestBuilder and a chain
 * keeps this type. Each method forwards to one superclass call and casts the result back, which
 * holds as long as the superclass returns this builder or a copy of the same class. The
 * package-private constructor means instances come from code in this package, such as
 * GlideRequestManager.as. Several method names differ from the superclass call they make, so the
 * body, not the name, tells which option is set.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Only reachable from this package; GlideRequestManager.as passes itself as the requestManager
   * and the wanted result class as transcodeClass.
   */
  GlideRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager,
      Class transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }


  public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * The argument is a DiskCacheStrategy and goes to diskCacheStrategy, so this call controls disk
   * caching.
   */
  public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /**
   * This overload takes a Priority and sets the load priority; the TransitionOptions overload
   * below sets the animation.
   */
  public GlideRequestBuilder<TranscodeType> transition(com.bumptech.glide.Priority transitionOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.priority(transitionOptions);
  }

  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

  public GlideRequestBuilder<TranscodeType> error(int resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
  }

  public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  public GlideRequestBuilder<TranscodeType> override(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }


  public GlideRequestBuilder<TranscodeType> signature(
      com.bumptech.glide.load.Key signature) {
    return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
  }


  public <Y> GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option,
      Y value) {
    return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
  }

  /**
   * Calls decode, which sets the resource class the loaded data is decoded into.
   */
  public GlideRequestBuilder<TranscodeType> resourceClass(Class<?> resourceClass) {
    return (GlideRequestBuilder<TranscodeType>) super.decode(
        resourceClass);
  }

  public GlideRequestBuilder<TranscodeType> frame(long frameTimeMicros) {
    return (GlideRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
  }

  /**
   * Takes a DownsampleStrategy and calls downsample, so this sets how images are scaled while
   * decoding, not the disk cache.
   */
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(
      com.bumptech.glide.load.resource.bitmap.DownsampleStrategy diskCacheStrategy) {
    return (GlideRequestBuilder<TranscodeType>) super.downsample(diskCacheStrategy);
  }

  public GlideRequestBuilder<TranscodeType> centerCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
  }

  public GlideRequestBuilder<TranscodeType> fitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
  }

  public GlideRequestBuilder<TranscodeType> centerInside() {
    return (GlideRequestBuilder<TranscodeType>) super.centerInside();
  }

  public GlideRequestBuilder<TranscodeType> circleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
  }

  public GlideRequestBuilder<TranscodeType> dontAnimate() {
    return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
  }

  public GlideRequestBuilder<TranscodeType> transform(
      com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @Deprecated
  public GlideRequestBuilder<TranscodeType> transforms(
      com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequestBuilder<TranscodeType>) super.transforms(transformations);
  }

  public GlideRequestBuilder<TranscodeType> thumbnail(
      com.bumptech.glide.request.BaseRequestOptions<?> thumbnailRequest) {
    // The thumbnail request is a clone of this builder taken now, so it loads the same model with
    // the same options, then overridden by thumbnailRequest, for example a smaller sizeMultiplier.
    return (GlideRequestBuilder<TranscodeType>) super.thumbnail(super.clone().apply(thumbnailRequest));
  }

  public GlideRequestBuilder<TranscodeType> transition(
      com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
  }

  public GlideRequestBuilder<TranscodeType> listener(
      com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
  }


  /**
   * Each load overload sets the model; the String and Integer forms let callers pass paths, URLs
   * or resource ids without going through Object.
   */
  public GlideRequestBuilder<TranscodeType> load(Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }


  public GlideRequestBuilder<TranscodeType> load(String model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }


  public GlideRequestBuilder<TranscodeType> load(Integer model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * Returns an independent clone, so options changed on the copy do not alter this builder.
   */
  public GlideRequestBuilder<TranscodeType> copy() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }
}
