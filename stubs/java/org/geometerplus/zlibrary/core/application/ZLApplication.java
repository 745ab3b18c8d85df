/* Stand-in for FBReader's ZLApplication (the e-book engine, which no registry serves): the single
   reader application, its window and its named actions. */
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	/** The application; the reader's one is made on first use, as screens may ask before any book is open. */
	public static ZLApplication Instance() {
		if (ourInstance == null) {
			new FBReaderApp();
		}
		return ourInstance;
	}

	private final Map<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
	private ZLApplicationWindow myWindow;

	protected ZLApplication() {
		ourInstance = this;
	}

	public final void setWindow(ZLApplicationWindow window) {
		myWindow = window;
	}

	/** The widget of the open reader screen; one that does nothing while no screen is open. */
	public final ZLViewWidget getViewWidget() {
		ZLViewWidget widget = myWindow != null ? myWindow.getViewWidget() : null;
		if (widget == null) {
			return new ZLViewWidget() {
				@Override
				public void repaint() {
				}
			};
		}
		return widget;
	}

	/** Registers an action under an id. The plain text view shows no images or links, so none is run. */
	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	public static abstract class ZLAction {
		protected abstract void run(Object... params);
	}
}
