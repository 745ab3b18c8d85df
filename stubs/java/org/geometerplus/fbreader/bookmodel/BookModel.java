/* Stand-in for FBReader's BookModel (the e-book engine, which no registry serves): the open book's
   table of contents. */
package org.geometerplus.fbreader.bookmodel;

public final class BookModel {
	public final TOCTree TOCTree = new TOCTree(null);
}
