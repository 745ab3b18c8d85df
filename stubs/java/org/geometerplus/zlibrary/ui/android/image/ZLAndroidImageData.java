/* Stand-in for FBReader's ZLAndroidImageData (the e-book engine, which no registry serves): an image's
   bytes decoded into a Bitmap. */
package org.geometerplus.zlibrary.ui.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.geometerplus.zlibrary.core.image.ZLImageData;

public final class ZLAndroidImageData extends ZLImageData {
	private final byte[] myBytes;
	private Bitmap myBitmap;

	public ZLAndroidImageData(byte[] bytes) {
		myBytes = bytes;
	}

	/** The whole image, or null when it cannot be decoded. */
	public Bitmap getFullSizeBitmap() {
		if (myBitmap == null && myBytes != null) {
			myBitmap = BitmapFactory.decodeByteArray(myBytes, 0, myBytes.length);
		}
		return myBitmap;
	}
}
