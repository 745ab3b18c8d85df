package cn.sylatec.medtime.util;

import android.view.MotionEvent;

public class ClickFilter {
  /**
   * This field is static, so every caller shares one 300 ms window.
   */
  private static long lastDownTime = 0;
  // Rejects pointers beyond the second one and down events repeated within 300 ms.
  public static boolean shouldHandleTouch(MotionEvent ev){
    if(ev.getActionIndex()>=2){
      return false;
    }
    if(ev.getActionMasked()==MotionEvent.ACTION_DOWN){
      // Math.abs also rejects a down time up to 300 ms earlier than the stored one.
      if(Math.abs(ev.getDownTime()-lastDownTime)<300){
        return false;
      }
      lastDownTime = ev.getDownTime();
    }
    return true;
  }
}
