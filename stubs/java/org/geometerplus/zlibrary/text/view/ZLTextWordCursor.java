/* Stand-in for FBReader's ZLTextWordCursor (the e-book engine, which no registry serves): a movable
   position that walks the book word by word and paragraph by paragraph. */
package org.geometerplus.zlibrary.text.view;

public class ZLTextWordCursor extends ZLTextPosition {
	private ZLTextParagraphCursor myParagraphCursor;
	private int myElementIndex;
	private int myCharIndex;

	/** A cursor in the given paragraph; a null paragraph (an empty book) is a cursor that cannot move. */
	public ZLTextWordCursor(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex) {
		myParagraphCursor = paragraphCursor;
		myElementIndex = elementIndex;
		myCharIndex = charIndex;
	}

	/** A copy that moves on its own. */
	public ZLTextWordCursor(ZLTextWordCursor cursor) {
		this(cursor.myParagraphCursor, cursor.myElementIndex, cursor.myCharIndex);
	}

	public ZLTextParagraphCursor getParagraphCursor() {
		return myParagraphCursor;
	}

	@Override
	public int getParagraphIndex() {
		return myParagraphCursor != null ? myParagraphCursor.Index : 0;
	}

	@Override
	public int getElementIndex() {
		return myElementIndex;
	}

	@Override
	public int getCharIndex() {
		return myCharIndex;
	}

	public ZLTextElement getElement() {
		return myParagraphCursor != null ? myParagraphCursor.getElement(myElementIndex) : null;
	}

	public boolean isEndOfParagraph() {
		return myParagraphCursor == null || myElementIndex >= myParagraphCursor.getParagraphLength();
	}

	/** Moves to the start of the next paragraph; false (and no move) at the last one. */
	public boolean nextParagraph() {
		ZLTextParagraphCursor next = myParagraphCursor != null ? myParagraphCursor.next() : null;
		if (next == null) {
			return false;
		}
		myParagraphCursor = next;
		myElementIndex = 0;
		myCharIndex = 0;
		return true;
	}

	/** Moves to the start of the next word of the paragraph, or to the paragraph's end. */
	public void nextWord() {
		if (!isEndOfParagraph()) {
			myElementIndex++;
		}
		myCharIndex = 0;
	}
}
