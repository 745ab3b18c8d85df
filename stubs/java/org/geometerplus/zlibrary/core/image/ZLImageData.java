/* Stand-in for FBReader's ZLImageData (the e-book engine, which no registry serves): the loaded data of
   an image. */
package org.geometerplus.zlibrary.core.image;

public abstract class ZLImageData {
}
