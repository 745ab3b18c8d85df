/*
 * Holds picture choice settings: one constructor sets a path and crop flag, the other sets only
 * the selected flag and leaves path null.
 */
package cn.sylatec.library.picture.options;

/**
 * 图片选择配置
 */
public class PictureOptions {
    public String path;

    public boolean cropped = false;

    public boolean selected = false;

    public PictureOptions(String path, boolean cropped) {
        this.path = path;
        this.cropped = cropped;
    }

    public PictureOptions(boolean selected) {
        this.selected = selected;
    }
}
