/* Stand-in for FBReader's ZLApplicationWindow (the e-book engine, which no registry serves): the screen
   that hosts the application's view widget. */
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public interface ZLApplicationWindow {
	ZLViewWidget getViewWidget();
}
