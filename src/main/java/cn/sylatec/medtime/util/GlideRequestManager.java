/*
 * Subclasses Glide's RequestManager so requests start as GlideRequestBuilder instead of the plain
 * builder. as creates the builders, and the typed helpers cast what the superclass returns from
 * them; stored default options are kept as AppRequestOptions.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public class GlideRequestManager extends com.bumptech.glide.RequestManager {

  public GlideRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
      com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }


  /**
   * Every builder this manager hands out is created here, which is why the asBitmap, asDrawable
   * and load casts below hold.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }


  public synchronized GlideRequestManager setDefaultRequestOptions(
      com.bumptech.glide.request.RequestOptions requestOptions) {
    return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
  }

  // Wraps foreign options so the stored options are always AppRequestOptions.
  @Override
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
    if (options instanceof AppRequestOptions) {
      super.setRequestOptions(options);
    } else {
      // apply merges the caller's settings into a fresh instance, leaving the passed options
      // object unchanged.
      super.setRequestOptions(new AppRequestOptions().apply(options));
    }
  }


  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }


  /**
   * Loads the model as a Drawable, the default result type.
   */
  public GlideRequestBuilder<Drawable> load(String model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }


  public GlideRequestBuilder<Drawable> load(Integer model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }
}
