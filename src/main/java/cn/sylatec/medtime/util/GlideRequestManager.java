package cn.sylatec.medtime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;

public class GlideRequestManager extends com.bumptech.glide.l {

  public GlideRequestManager(e_2 glide, com.bumptech.glide.c.h lifecycle,
      com.bumptech.glide.c.m treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }


  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }


  public synchronized GlideRequestManager setDefaultRequestOptions(
      com.bumptech.glide.f.f requestOptions) {
    return (GlideRequestManager) super.c(requestOptions);
  }

  // Wraps foreign options so the stored options are always AppRequestOptions.
  @Override
  protected void b(com.bumptech.glide.f.f options) {
    if (options instanceof AppRequestOptions) {
      super.b(options);
    } else {
      super.b(new AppRequestOptions().apply(options));
    }
  }


  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.d();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.c();
  }


  public GlideRequestBuilder<Drawable> load(String model) {
    return (GlideRequestBuilder<Drawable>) super.b(model);
  }


  public GlideRequestBuilder<Drawable> load(Integer model) {
    return (GlideRequestBuilder<Drawable>) super.b(model);
  }

  // The library's manager methods are routed to the typed variants above.

  @Override
  public com.bumptech.glide.k b(Class resourceClass) {
    return as(resourceClass);
  }

  @Override
  public com.bumptech.glide.k b(Integer model) {
    return load(model);
  }

  @Override
  public com.bumptech.glide.k b(String model) {
    return load(model);
  }

  @Override
  public com.bumptech.glide.k c() {
    return asDrawable();
  }

  @Override
  public com.bumptech.glide.l c(com.bumptech.glide.f.f requestOptions) {
    return setDefaultRequestOptions(requestOptions);
  }

  @Override
  public com.bumptech.glide.k d() {
    return asBitmap();
  }
}
