/* Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry serves:
 * one page of the carousel: the image it shows. */
package cn.lightsky.infiniteindicator.page;

public interface Page {
    String getImageUrl();
}
