/* Stand-in for FBReader's ZLViewWidget (the e-book engine, which no registry serves): the widget that
   shows the book's text. */
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
	void repaint();
}
