/* Stand-in for Banner (com.youth.banner:banner), which no registry serves:
 * the usual loader: pages are plain ImageViews; subclasses show the image. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
