/* Stand-in for FBReader's ZLibrary (the e-book engine, which no registry serves): the platform library
   that holds the look-and-feel options. */
package org.geometerplus.zlibrary.core.library;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public abstract class ZLibrary {
	private static ZLibrary ourImplementation;

	/** The Android library, made on first use. */
	public static ZLibrary Instance() {
		if (ourImplementation == null) {
			ourImplementation = new ZLAndroidLibrary();
		}
		return ourImplementation;
	}
}
