/* Stand-in for FBReader's ZLAndroidLibrary (the e-book engine, which no registry serves): the options
   that reader screens read. */
package org.geometerplus.zlibrary.ui.android.library;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public final class ZLAndroidLibrary extends ZLibrary {
	public final ZLBooleanOption ShowStatusBarOption =
			new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
	/** 0 keeps the system brightness; 1..100 is a percentage. */
	public final ZLIntegerRangeOption ScreenBrightnessLevelOption =
			new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 0);
}
