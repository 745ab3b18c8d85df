/* Stand-in for PhotoView 2 (com.github.chrisbanes:PhotoView, JitPack), which no registry serves:
 * told where the photo was tapped, as fractions (0..1) of the photo's width and height. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
