/* Stand-in for RichText (com.zzhoujay.richtext:richtext), which no registry serves:
 * how a picture in the text is sized. */
package com.zzhoujay.richtext;

public class ImageHolder {
    public enum ScaleType {
        /** The picture's own size. */
        none,
        /** The picture's own size, shrunk to the text's width if wider. */
        center_inside,
        /** Scaled to the text's width. */
        fit_auto
    }
}
