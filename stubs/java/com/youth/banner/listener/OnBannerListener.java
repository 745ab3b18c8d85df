/* Stand-in for Banner (com.youth.banner:banner), which no registry serves:
 * told the position (in the image list) of the tapped page. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
