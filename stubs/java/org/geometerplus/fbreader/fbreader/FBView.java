/* Stand-in for FBReader's FBView (the e-book engine, which no registry serves): the book's text as
   paragraphs of words, shown in a scrolling TextView; the page's start and end follow the scroll. */
package org.geometerplus.fbreader.fbreader;

import android.text.Layout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

public final class FBView {
	private final List<ZLTextParagraphCursor> myParagraphs = new ArrayList<ZLTextParagraphCursor>();
	/** The table of contents: one entry per section. */
	private final List<TOCTree> myTOC;
	/** Where each paragraph starts in the shown text. */
	private int[] myOffsets = new int[0];
	private String myText = "";
	private ScrollView myScrollView;
	private TextView myTextView;

	FBView(BookModel model) {
		myTOC = model.TOCTree.subtrees();
	}

	/** Shows the text in these views (the reader screen's). */
	public void setWidget(ScrollView scrollView, TextView textView) {
		myScrollView = scrollView;
		myTextView = textView;
		textView.setText(myText);
	}

	/** Replaces the book: one title and one text per section; lines of a text are its paragraphs. */
	public void setModel(List<String> titles, List<String> texts) {
		myParagraphs.clear();
		myTOC.clear();
		List<char[]> shown = new ArrayList<char[]>();
		for (int s = 0; s < texts.size(); s++) {
			if (s > 0) {
				addParagraph(shown, new char[0], true);
			}
			myTOC.add(new TOCTree(titles.get(s), new TOCTree.Reference(myParagraphs.size())));
			for (String line : texts.get(s).split("\n")) {
				String paragraph = line.trim();
				if (!paragraph.isEmpty()) {
					addParagraph(shown, paragraph.toCharArray(), false);
				}
			}
		}
		StringBuilder text = new StringBuilder();
		myOffsets = new int[shown.size()];
		for (int i = 0; i < shown.size(); i++) {
			if (i > 0) {
				text.append('\n');
			}
			myOffsets[i] = text.length();
			text.append(shown.get(i));
		}
		myText = text.toString();
		if (myTextView != null) {
			myTextView.setText(myText);
			myScrollView.scrollTo(0, 0);
		}
	}

	private void addParagraph(List<char[]> shown, char[] data, boolean endOfSection) {
		shown.add(data);
		myParagraphs.add(new ZLTextParagraphCursor(myParagraphs, myParagraphs.size(), splitWords(data), endOfSection));
	}

	/** Words are split at white space; each CJK ideograph is a word, with the punctuation after it. */
	private static ZLTextWord[] splitWords(char[] data) {
		List<ZLTextWord> words = new ArrayList<ZLTextWord>();
		int start = -1;
		for (int i = 0; i < data.length; i++) {
			char c = data[i];
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				if (start >= 0) {
					words.add(new ZLTextWord(data, start, i - start));
					start = -1;
				}
			} else if (start < 0) {
				start = i;
			} else if (Character.isIdeographic(c)
					|| (Character.isIdeographic(data[i - 1]) && Character.isLetterOrDigit(c))) {
				words.add(new ZLTextWord(data, start, i - start));
				start = i;
			}
		}
		if (start >= 0) {
			words.add(new ZLTextWord(data, start, data.length - start));
		}
		return words.toArray(new ZLTextWord[0]);
	}

	/** The position at the top of the screen. */
	public ZLTextWordCursor getStartCursor() {
		return cursorAt(visibleOffset(true));
	}

	/** The position at the bottom of the screen. */
	public ZLTextWordCursor getEndCursor() {
		return cursorAt(visibleOffset(false));
	}

	/** Scrolls so that the line holding that position is at the top of the screen. */
	public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
		if (myParagraphs.isEmpty() || myTextView == null) {
			return;
		}
		int p = Math.max(0, Math.min(paragraphIndex, myParagraphs.size() - 1));
		int offset = myOffsets[p];
		ZLTextElement element = myParagraphs.get(p).getElement(elementIndex);
		if (element instanceof ZLTextWord) {
			ZLTextWord word = (ZLTextWord) element;
			offset += word.Offset + Math.max(0, Math.min(charIndex, word.Length - 1));
		}
		scrollToOffset(offset, 3);
	}

	private void scrollToOffset(final int offset, final int tries) {
		Layout layout = myTextView.getLayout();
		if (layout == null) {
			if (tries > 0) {
				myTextView.post(new Runnable() {
					@Override
					public void run() {
						scrollToOffset(offset, tries - 1);
					}
				});
			}
			return;
		}
		int line = layout.getLineForOffset(Math.min(offset, myText.length()));
		myScrollView.scrollTo(0, myTextView.getTop() + myTextView.getTotalPaddingTop() + layout.getLineTop(line));
	}

	TOCTree getTOCElement(int paragraphIndex) {
		TOCTree entry = null;
		for (int i = 0; i < myTOC.size() && myTOC.get(i).getReference().ParagraphIndex <= paragraphIndex; i++) {
			entry = myTOC.get(i);
		}
		return entry;
	}

	/** The offset in the shown text of the first (or last) character on the screen. */
	private int visibleOffset(boolean start) {
		if (myTextView == null || myScrollView == null) {
			return 0;
		}
		Layout layout = myTextView.getLayout();
		if (layout == null || layout.getLineCount() == 0) {
			return 0;
		}
		int top = myScrollView.getScrollY() - myTextView.getTop() - myTextView.getTotalPaddingTop();
		if (start) {
			return layout.getLineStart(layout.getLineForVertical(Math.max(0, top)));
		}
		int line = layout.getLineForVertical(Math.max(0, top + myScrollView.getHeight() - 1));
		return Math.max(0, layout.getLineEnd(line) - 1);
	}

	private ZLTextWordCursor cursorAt(int offset) {
		if (myParagraphs.isEmpty()) {
			return new ZLTextWordCursor(null, 0, 0);
		}
		int p = Arrays.binarySearch(myOffsets, offset);
		if (p < 0) {
			p = -p - 2;
		}
		p = Math.max(0, Math.min(p, myParagraphs.size() - 1));
		ZLTextParagraphCursor paragraph = myParagraphs.get(p);
		int within = offset - myOffsets[p];
		int e = 0;
		int c = 0;
		for (; e < paragraph.getParagraphLength(); e++) {
			ZLTextWord word = (ZLTextWord) paragraph.getElement(e);
			if (word.Offset + word.Length > within) {
				c = Math.max(0, within - word.Offset);
				break;
			}
		}
		return new ZLTextWordCursor(paragraph, e, c);
	}
}
