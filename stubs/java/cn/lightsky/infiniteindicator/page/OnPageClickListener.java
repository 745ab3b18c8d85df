/* Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry serves:
 * told which page was tapped. */
package cn.lightsky.infiniteindicator.page;

public interface OnPageClickListener {
    void onPageClick(Page page);
}
