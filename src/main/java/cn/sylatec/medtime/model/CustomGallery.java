/*
 * Gallery pick state: an image path and whether it is selected, which is false unless the
 * two-argument constructor sets it.
 */
package cn.sylatec.medtime.model;

/**
 * 文章发表和评论时选择相册图片bean
 */
public class CustomGallery {

    public String sdcardPath;
    public boolean isSeleted = false;

    public CustomGallery() {
 
    }
 
    public CustomGallery(String sdcardPath, boolean isSeleted) {
        this.sdcardPath = sdcardPath;
        this.isSeleted = isSeleted;
    }
}
