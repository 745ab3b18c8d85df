/* Stand-in for FBReader's ViewOptions (the e-book engine, which no registry serves): the reader's
   colour profile, "defaultLight" or "defaultDark". */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public final class ViewOptions {
	public final ZLStringOption ColorProfileName = new ZLStringOption("Colors", "ColorProfile", "defaultLight");
}
