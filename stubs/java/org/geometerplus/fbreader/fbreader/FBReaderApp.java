/* Stand-in for FBReader's FBReaderApp (the e-book engine, which no registry serves): the reader
   application with its view options, the book's model (its table of contents), its text view and the
   current table-of-contents entry. */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public final class FBReaderApp extends ZLApplication {
	public final ViewOptions ViewOptions = new ViewOptions();
	public final BookModel Model = new BookModel();
	public final FBView BookTextView = new FBView(Model);

	public FBView getTextView() {
		return BookTextView;
	}

	/** The entry of the section that the page starts in, or null when no book is open. */
	public TOCTree getCurrentTOCElement() {
		return BookTextView.getTOCElement(BookTextView.getStartCursor().getParagraphIndex());
	}
}
