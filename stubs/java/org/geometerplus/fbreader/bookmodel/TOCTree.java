/* Stand-in for FBReader's TOCTree (the e-book engine, which no registry serves): a table-of-contents
   entry and the entries under it; the stand-in's root has one entry per section of the book, each
   with the paragraph where its section starts. */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.List;

public final class TOCTree {
	public static final class Reference {
		public final int ParagraphIndex;

		public Reference(int paragraphIndex) {
			ParagraphIndex = paragraphIndex;
		}
	}

	private final String myText;
	private final Reference myReference;
	private final List<TOCTree> mySubtrees = new ArrayList<TOCTree>();

	public TOCTree(String text) {
		this(text, null);
	}

	public TOCTree(String text, Reference reference) {
		myText = text;
		myReference = reference;
	}

	public String getText() {
		return myText;
	}

	/** Where the entry's section starts; null for the root. */
	public Reference getReference() {
		return myReference;
	}

	public List<TOCTree> subtrees() {
		return mySubtrees;
	}
}
