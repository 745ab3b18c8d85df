/*
 * Decodes a comma-separated data string into a Bitmap by Base64-decoding its second part.
 */
package cn.sylatec.medtime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

  public static Bitmap decodeBase64Bitmap(String base64) {
    Bitmap bitmap = null;
    // Null input, no comma or bad data all end in the catch or in a null decode, so callers get
    // null.
    try {
      String[] strings = base64.split(",");
      byte[] bytes = Base64.decode(strings[1], Base64.DEFAULT);
      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }
}
