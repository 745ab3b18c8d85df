/* Stand-in for FBReader's TOCTree (the e-book engine, which no registry serves): a table-of-contents
   entry; the stand-in makes one per section of the book. */
package org.geometerplus.fbreader.bookmodel;

public final class TOCTree {
	private final String myText;

	public TOCTree(String text) {
		myText = text;
	}

	public String getText() {
		return myText;
	}
}
