/*
 * Loads images into ImageViews through Glide using fixed presets: circular avatars with a user
 * placeholder, circles with a drawn border, rounded-corner crops, plain loads with a picture
 * placeholder, a blurred backdrop, and raw bitmaps for a fragment target. Most entry points first
 * call isContextAlive or isFragmentAlive, so a request is skipped for a null context, a destroyed
 * activity or a detached fragment. Several methods rewrite the URL first and swap https for http
 * when LoginUtil reports a test environment. The class also implements the ImageLoader interface
 * of the infiniteindicator library, and its load goes to loadPlaceholderImage.
 */
package cn.sylatec.medtime.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sylatec.medtime.common.R;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.security.MessageDigest;

public class ImageLoader implements cn.lightsky.infiniteindicator.loader.ImageLoader {
  @Override public void load(Context context, ImageView imageView, String path) {
    loadPlaceholderImage(context, path, imageView);
  }

  public static void loadImage(Context context, String url, ImageView imageView) {
    // Circle-cropped, with home_nav_user shown while loading and again if the load fails.
    loadImageWithPlaceholder(context, url, imageView, R.drawable.home_nav_user);
  }

  /**
   * The image blurred, as a backdrop: scaled down to an eighth and back up with filtering.
   */
  public static void loadBlur(Context context, String url, ImageView imageView) {
    // Calls Glide.with directly instead of GlideUtil, and sets no placeholder or error image.
    com.bumptech.glide.Glide.with(context).load(url)
        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation()))
        .into(imageView);
  }

  private static class BlurTransformation
      extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    @Override protected android.graphics.Bitmap transform(
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
        android.graphics.Bitmap toTransform, int outWidth, int outHeight) {
      // Shrinking to an eighth with filtering drops fine detail, and scaling back up smooths what
      // is left, which gives the blur. A 400 by 240 image goes to 50 by 30 and back to 400 by 240.
      // Math.max keeps each side at least 1 pixel for sources under 8 pixels. The result keeps the
      // source size, not outWidth and outHeight.
      android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(toTransform,
          Math.max(1, toTransform.getWidth() / 8), Math.max(1, toTransform.getHeight() / 8), true);
      return android.graphics.Bitmap.createScaledBitmap(small, toTransform.getWidth(),
          toTransform.getHeight(), true);
    }

    /**
     * Every instance writes the same key, so all blurred results of one URL share one disk cache
     * entry.
     */
    @Override public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
      messageDigest.update("blur".getBytes());
    }
  }

  public static void loadImageWithScheme(Context context, String url, ImageView imageView) {
    if (LoginUtil.isTestEnvironment(context)
        && !TextUtils.isEmpty(url)
        && url.contains("https")) {
      url = url.replace("https", "http");
    }
    if (url != null && !url.startsWith("http")) {
      url = "https:" + url;
    }
    loadImageWithPlaceholder(context, url, imageView, R.drawable.home_nav_user);
  }

  /**
   * borderWidth is in dp and color is the border colour; both go to CircleTransform.
   * Unlike loadImageWithScheme, this adds no https prefix.
   */
  public static void loadRoundedImage(Context context, String url, ImageView imageView, float borderWidth,
      int color) {
    if (LoginUtil.isTestEnvironment(context)
        && !TextUtils.isEmpty(url)
        && url.contains("https")) {
      url = url.replace("https", "http");
    }
    // home_nav_user is both the placeholder and the error image for the bordered circle.
    loadCircleImage(context, url, imageView, R.drawable.home_nav_user, borderWidth, color);
  }

  public static void loadResourceImage(Context context, int id, ImageView imageView,
      int placeholder) {
    if (isContextAlive(context)) {
      // Loads a drawable resource id instead of a URL, with the same circle crop and cross-fade as
      // loadImageWithPlaceholder.
      GlideUtil.withContext(context).load(id) //load image
          .placeholder(placeholder) //加载中的图片
          .error(placeholder) //加载失败的图片
          .circleCrop()
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .into(imageView);
    }
  }

  public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView,
      int placeholder) {
    if (isContextAlive(context)) {
      // One drawable serves as both placeholder and error image. circleCrop crops the loaded image
      // to a circle, and withCrossFade fades it in over the placeholder.
      GlideUtil.withContext(context).load(url) //load image
          .placeholder(placeholder) //加载中的图片
          .error(placeholder) //加载失败的图片
          .circleCrop()
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .into(imageView);
    }
  }

  public static void loadCircleImage(Context context, String url, ImageView imageView,
      int placeholder, float borderWidth, int color) {
    if (isContextAlive(context)) {
      // CircleTransform comes after circleCrop in the chain and draws the border in the given
      // width and colour.
      GlideUtil.withContext(context).load(url) //load image
          .placeholder(placeholder) //加载中的图片
          .error(placeholder) //加载失败的图片
          .circleCrop()
          .transform(new CircleTransform(borderWidth, color)) //转换器
          .into(imageView);
    }
  }

  public static void loadDefaultCornerImage(Context context, String url, ImageView imageView) {
    if (isContextAlive(context)) {
      // CenterCrop runs before RoundedCorners so the corners are rounded on the final cropped
      // image. The radius of 10 is in pixels.
      GlideUtil.withContext(context).load(url) //load image
          .placeholder(R.drawable.shape_load_picture) //加载中的图片
          .error(R.drawable.shape_load_picture) //加载失败的图片
          .transforms(new com.bumptech.glide.load.Transformation[] { new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
              new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10) })
          .into(imageView);
    }
  }

  public static void loadCornerImage(Context context, String url, ImageView imageView,
      int corner) {
    if (isContextAlive(context)) {
      // corner is the radius in pixels passed to RoundedCorners, applied after the centre crop.
      GlideUtil.withContext(context).load(url) //load image
          .placeholder(R.drawable.shape_load_picture) //加载中的图片
          .error(R.drawable.shape_load_picture) //加载失败的图片
          .transforms(new com.bumptech.glide.load.Transformation[] { new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
              new com.bumptech.glide.load.resource.bitmap.RoundedCorners(corner) })
          .into(imageView);
    }
  }

  public static void loadImageForFragment(android.support.v4.app.Fragment fragment, String url,
      ImageView imageView) {
    if (isFragmentAlive(fragment)) {
      // withFragment ties the request to the fragment's lifecycle instead of a context.
      GlideUtil.withFragment(fragment).load(url) //load image
          .placeholder(R.drawable.shape_load_picture) //加载中的图片
          .error(R.drawable.shape_load_picture) //加载失败的图片
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .into(imageView);
    }
  }

  public static void loadPlaceholderImage(Context context, String url, ImageView imageView) {
    loadCenterCropImage(context, url, imageView, R.drawable.shape_load_picture);
  }

  public static void loadHttpsPlaceholderImage(Context context, String url, ImageView imageView) {
    // Applies the same test-environment https-to-http swap as loadImageWithScheme but adds no
    // scheme prefix.
    if (LoginUtil.isTestEnvironment(context)
        && !TextUtils.isEmpty(url)
        && url.contains("https")) {
      url = url.replace("https", "http");
    }
    loadCenterCropImage(context, url, imageView, R.drawable.shape_load_picture);
  }

  public static void loadCenterCropImage(Context context, String url, ImageView imageView,
      int placeholder) {
    if (isContextAlive(context)) {
      // No crop or other transformation is set here. The request adds only the placeholder, the
      // error image and the cross-fade.
      GlideUtil.withContext(context).load(url) //load image
          .placeholder(placeholder) //加载中的图片
          .error(placeholder) //加载失败的图片
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .into(imageView);
    }
  }

  public static void loadImageDirect(Context context, String url, ImageView imageView) {
    if (isContextAlive(context)) {
      // No placeholder, error image, transformation or transition is set.
      GlideUtil.withContext(context).load(url) //load image
          .into(imageView);
    }
  }

  public static void loadBitmap(android.support.v4.app.Fragment fragment, String url,
      com.bumptech.glide.request.target.SimpleTarget<Bitmap> bitmapSimpleTarget) {
    if (isFragmentAlive(fragment)) {
      // asBitmap makes Glide deliver a Bitmap to the SimpleTarget instead of a Drawable to a view.
      GlideUtil.withFragment(fragment).asBitmap().load(url).into(bitmapSimpleTarget);
    }
  }

  public static void loadImageWithStrategy(Context context, String url, ImageView imageView) {
    // RESOURCE stores only the decoded, transformed image on disk, not the original downloaded
    // data.
    GlideUtil.withContext(context).load(url)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
        .into(imageView);
  }

  private static boolean isFragmentAlive(android.support.v4.app.Fragment fragment) {
    // A fragment counts as alive while getActivity returns non-null, that is while it is attached.
    return fragment != null && fragment.getActivity() != null;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private static boolean isContextAlive(Context context) {
    if (context == null) {
      return false;
    }
    boolean alive = true;
    // isDestroyed exists only from API 17, so on older devices a destroyed activity still passes.
    // Any non-null context that is not an Activity always passes.
    if (context instanceof Activity
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        && ((Activity) context).isDestroyed()) {
      alive = false;
    }
    return alive;
  }

  /**
   * Crops a bitmap to a centred circle and, when built with a colour, strokes a border around its
   * edge. The no-argument constructor leaves borderPaint null and strokeWidth 0, which gives a
   * plain circle with no border.
   */
  static class CircleTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private Paint borderPaint;
    private float strokeWidth;

    public CircleTransform() {
    }

    public CircleTransform(float strokeWidth, int color) {
      // The width arrives in dp and is converted with the system density, so 2 dp on a density-3
      // screen gives a 6 px stroke.
      this.strokeWidth = Resources.getSystem().getDisplayMetrics().density * strokeWidth;

      this.borderPaint = new Paint();
      this.borderPaint.setDither(true);
      this.borderPaint.setAntiAlias(true);
      this.borderPaint.setColor(color);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.borderPaint.setStrokeWidth(this.strokeWidth);
    }

    @Override protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
        int outWidth, int outHeight) {
      return transformCircle(pool, toTransform);
    }

    private Bitmap transformCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
      if (source == null) return null;

      // The square side is the shorter edge minus half the stroke, truncated to int. A 200 by 300
      // source with a 6 px stroke gives 197, and x = 1, y = 51 centre that square in the source.
      int size = (int) (Math.min(source.getWidth(), source.getHeight())
          - (this.strokeWidth / 2));

      int x = (source.getWidth() - size) / 2;
      int y = (source.getHeight() - size) / 2;

      Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

      // A pooled bitmap of the same size is reused when the pool has one. Otherwise a new one is
      // allocated.
      Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

      if (result == null) {
        result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      }

      Canvas canvas = new Canvas(result);
      Paint paint = new Paint();
      // The shader paints the square's pixels, so filling a circle of radius size/2 draws only the
      // area inside the circle.
      paint.setShader(
          new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
      paint.setAntiAlias(true);
      float r = size / 2f;
      canvas.drawCircle(r, r, r, paint);

      if (borderPaint != null) {
        // A stroke is centred on its path, so shrinking the radius by half the stroke keeps the
        // whole border inside the bitmap.
        canvas.drawCircle(r, r, r - strokeWidth / 2, borderPaint);
      }
      return result;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
      // The key includes the stroke and the colour, so transforms with different borders are
      // cached separately.
      messageDigest.update(cacheId().getBytes());
    }

    @Override public boolean equals(Object o) {
      // equals and hashCode both go through cacheId, which keeps them consistent when Glide
      // compares transformations in its cache keys.
      return o instanceof CircleTransform && cacheId().equals(((CircleTransform) o).cacheId());
    }

    @Override public int hashCode() {
      return cacheId().hashCode();
    }

    private String cacheId() {
      // For example, a 6 px stroke in opaque white gives "CircleTransform:6.0:-1", and the
      // no-argument form gives "CircleTransform:0.0:none".
      return "CircleTransform:" + strokeWidth + ":"
          + (borderPaint == null ? "none" : String.valueOf(borderPaint.getColor()));
    }
  }
}
