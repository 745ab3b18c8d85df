/* Stand-in for Banner (com.youth.banner:banner), which no registry serves:
 * makes the view of one banner page and shows the page's image in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
