/* Stand-in for FBReader's ZLTextPosition (the e-book engine, which no registry serves): a place in the
   text as paragraph, element (word) and character indices. */
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {
	public abstract int getParagraphIndex();

	public abstract int getElementIndex();

	public abstract int getCharIndex();
}
