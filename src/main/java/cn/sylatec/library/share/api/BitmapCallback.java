package cn.sylatec.library.share.api;

import android.graphics.Bitmap;

/**
 * 图片回调
 */

public interface BitmapCallback {
  /**
   * 加载完成
   *
   * @param bitmap 位图
   */
  void onLoaded(Bitmap bitmap);

  /**
   * 加载失败
   */
  void onError();
}
