/* Stand-in for FBReader's ZLTextWord (the e-book engine, which no registry serves): a word, as a range
   of its paragraph's characters. */
package org.geometerplus.zlibrary.text.view;

public final class ZLTextWord extends ZLTextElement {
	public final char[] Data;
	public final int Offset;
	public final int Length;

	public ZLTextWord(char[] data, int offset, int length) {
		Data = data;
		Offset = offset;
		Length = length;
	}
}
