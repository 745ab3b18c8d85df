/* Stand-in for FBReader's ZLTextElement (the e-book engine, which no registry serves): one element of a
   paragraph. */
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextElement {
}
