/*
 * Downloads an image from a URL on an RxJava io thread, decodes it, and hands the bitmap or an
 * error to a BitmapCallback on the Android main thread. Either onLoaded or onError is called, at
 * most once, and a null callback simply receives nothing.
 */
package cn.sylatec.library.share.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片加载
 */

public class BitmapLoader {

  /**
   * RxJava 实现图片解码
   *
   * @param imageUrl 图片地址
   * @param callback 回调
   */
  public static void loadBitmap(String imageUrl, final BitmapCallback callback) {
    Observable.just(imageUrl)
        .subscribeOn(Schedulers.io())
        .map(new Function<String, Bitmap>() {
          @Override public Bitmap apply(String imageUrl) {
            try {
              URL url = new URL(imageUrl);
              InputStream in = url.openStream();
              try {
                // decodeStream returns null for data it cannot decode; RxJava 2 does not allow
                // null from map, so that case reaches onError rather than onLoaded.
                return BitmapFactory.decodeStream(in);
              } finally {
                try {
                  in.close();
                } catch (IOException ignored) {
                }
              }
            } catch (IOException e) {

              // Wraps the checked exception, including MalformedURLException for a bad URL, so it
              // travels down the stream to onError.
              throw Exceptions.propagate(e);
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Bitmap>() {

          // The Disposable is not kept, so nothing can stop a download once it has started.
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(Bitmap value) {
            deliver(value);
          }

          private void deliver(Bitmap result) {
            if (callback != null) {
              callback.onLoaded(result);
            }
          }

          @Override public void onError(Throwable e) {
            if (callback != null) {
              callback.onError();
            }
          }

          @Override public void onComplete() {

          }
        });
  }
}
