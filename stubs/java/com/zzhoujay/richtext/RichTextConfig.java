/* Stand-in for RichText (com.zzhoujay.richtext:richtext), which no registry serves:
 * the settings of one rendering, gathered by RichTextConfigBuild and applied by into(). */
package com.zzhoujay.richtext;

import android.widget.TextView;

public class RichTextConfig {
    final String source;
    ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.none;
    boolean autoFix = true;

    private RichTextConfig(String source) {
        this.source = source;
    }

    public static class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String source) {
            config = new RichTextConfig(source);
        }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            config.scaleType = scaleType;
            return this;
        }

        /** When true, every picture is scaled to the text's width. */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            config.autoFix = autoFix;
            return this;
        }

        public RichText into(TextView textView) {
            RichText richText = new RichText(config, textView);
            richText.render();
            return richText;
        }
    }
}
