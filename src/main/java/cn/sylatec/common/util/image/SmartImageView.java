/*
 * An ImageView that shows a cached bitmap at once when the source is a UrlImageSource with a
 * cached copy. Otherwise it shows an optional placeholder and hands a new ImageLoadTask to a
 * shared pool of four threads, cancelling any task still running for this view. When cornerRadius
 * is positive, the cached path draws a rounded copy through toRoundedBitmap. setRoundImageUrl sets
 * that radius before loading, and setImage and setImageUrl are shortcuts into loadImage with no
 * callback data and no placeholder.
 */
package cn.sylatec.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载网络图片的imageview
 */
public class SmartImageView extends ImageView {
    //四个线程的线程池
	private static ExecutorService executor = Executors.newFixedThreadPool(4);

	/**
	 * The single load started by the last cache miss. Every loadImage call cancels it and clears
	 * it first, so no more than one task per view is tracked at a time.
	 */
	private ImageLoadTask loadTask;
	float cornerRadius;
	/**
	 * Set only on the cached path; it holds the bitmap actually shown, which is the rounded copy
	 * when cornerRadius is positive.
	 */
	Bitmap currentBitmap;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//生成圆角图片
	final Bitmap toRoundedBitmap(Bitmap bitmap, float cornerRadius) {
		// Builds a same-size ARGB_8888 copy. A rounded rectangle is painted on a transparent
		// canvas, and the source is then drawn over it with SRC_IN, which keeps source pixels only
		// where the rectangle left alpha. The corners therefore come out transparent. For example,
		// a 180x180 bitmap with radius 90 comes out as a circle.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent, so anything outside the rounded rectangle
		// has zero alpha when SRC_IN is applied.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 把图片加载到imageView中
	 * @param imageSource -加载的东西
     * @param imageLoaded 传给加载回调的图片资源
     * @param errorImageId 未命中缓存时先显示的图片资源
     */
	public void loadImage(ImageSource imageSource, Integer imageLoaded, Integer errorImageId) {
		Bitmap cached = null;
		if(imageSource instanceof UrlImageSource)
            //获取已缓存的bitmap
            cached = ((UrlImageSource) imageSource).getCachedBitmap(getContext());

        //不为空说明图片已经缓存过，直接显示
		if(cached != null) {
			// A cache hit also cancels a pending load, so the running task no longer applies to
			// this view after the cached image is shown.
			if(loadTask != null) {
				loadTask.cancel();
				loadTask = null;
			}
			Bitmap bitmap = cached;
			//需要圆角时处理成圆角
			if (cornerRadius > 0) bitmap = toRoundedBitmap(cached, cornerRadius);
			//把imageview的图片改成获取到的图片，然后放到imageview上
			setImageBitmap(bitmap);
			currentBitmap = bitmap;
		} else {
			//加载前先显示该图片
			if (errorImageId != null) setImageResource(errorImageId);

			//取消上一次还没完成的加载任务
			if(loadTask != null) {
					loadTask.cancel();
					loadTask = null;
			}

			//重新执行
			loadTask = new ImageLoadTask(getContext(), imageSource);
			loadTask.setCallback(new ImageLoadCallback(this, imageLoaded));
			//把任务交给线程池去去做
			executor.execute(loadTask);
		}
	}

	/**
	 * setImage
	 * 去加载image
	 * @param imageSource
	 */
	public void setImage(ImageSource imageSource) {
		loadImage(imageSource, null, null);
	}

	/**
	 * setImageUrl
	 * 加载图片，只支持URL的加载方式
	 * @param url
	 */
	public void setImageUrl(String url) {
		setImage(new UrlImageSource(url));
	}

	/**
	 * setRoundImageUrl
	 * 圆形图片　加载图片，只支持URL的加载方式
	 * @param url
     */
	public void setRoundImageUrl(String url) {
		// Nothing resets this field, so later loads on this view, including setImage and
		// setImageUrl, keep drawing cached images rounded.
		cornerRadius = 90;
		setImageUrl(url);
	}
}
