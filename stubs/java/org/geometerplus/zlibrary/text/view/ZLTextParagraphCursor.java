/* Stand-in for FBReader's ZLTextParagraphCursor (the e-book engine, which no registry serves): one
   paragraph of the book as its words; an empty paragraph marks the end of a section. */
package org.geometerplus.zlibrary.text.view;

import java.util.List;

public final class ZLTextParagraphCursor {
	public final int Index;
	private final List<ZLTextParagraphCursor> myParagraphs;
	private final ZLTextWord[] myWords;
	private final boolean myEndOfSection;

	/** A paragraph at position index of the given list (which holds every paragraph of the book). */
	public ZLTextParagraphCursor(List<ZLTextParagraphCursor> paragraphs, int index, ZLTextWord[] words,
			boolean endOfSection) {
		myParagraphs = paragraphs;
		Index = index;
		myWords = words;
		myEndOfSection = endOfSection;
	}

	public boolean isEndOfSection() {
		return myEndOfSection;
	}

	public boolean isLast() {
		return Index + 1 >= myParagraphs.size();
	}

	/** The following paragraph, or null after the last one. */
	public ZLTextParagraphCursor next() {
		return isLast() ? null : myParagraphs.get(Index + 1);
	}

	public int getParagraphLength() {
		return myWords.length;
	}

	/** The element at that index, or null outside the paragraph. */
	public ZLTextElement getElement(int index) {
		return index >= 0 && index < myWords.length ? myWords[index] : null;
	}
}
