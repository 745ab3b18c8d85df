/* Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry serves:
 * loads one page's image into the page's ImageView. */
package cn.lightsky.infiniteindicator.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView targetView, String url);
}
