/* Stand-in for FBReader's ZLImageManager (the e-book engine, which no registry serves): loads an image's
   data for Android. */
package org.geometerplus.zlibrary.core.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;

public final class ZLImageManager {
	private static ZLImageManager ourInstance;

	public static ZLImageManager Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLImageManager();
		}
		return ourInstance;
	}

	/** The image's data; its bitmap is null when the bytes cannot be read. */
	public ZLImageData getImageData(ZLFileImage image) {
		byte[] bytes = null;
		try (InputStream in = image.inputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			bytes = out.toByteArray();
		} catch (IOException e) {
			bytes = null;
		}
		return new ZLAndroidImageData(bytes);
	}
}
