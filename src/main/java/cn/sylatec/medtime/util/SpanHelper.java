/*
 * Builds styled text by appending a segment and attaching Android spans for whichever styles are
 * pending. SpanBuilder keeps one SpannableStringBuilder plus a set of pending style fields. build
 * appends the text, applies each pending style over exactly that segment, and resets that style so
 * it does not carry over to a later segment. Unset states use markers: defaultColor for colors, -1
 * for size factors, false for flags and null for references.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import cn.sylatec.medtime.widget.CenteredImageSpan;

/**
 * 文本富显示
 */

public class SpanHelper {

    public static class SpanBuilder {

        /**
         * Shared across build calls. build returns this same object, so a reference handed out
         * earlier also sees later appends.
         */
        private SpannableStringBuilder result;
        /**
         * Flag used for most spans. It is restored to exclusive-exclusive after every build, so
         * text inserted at either edge of a segment does not take on the span.
         */
        private int flags;
        private CharSequence text;
        /**
         * When a resource image is pending, this picks CenteredImageSpan instead of ImageSpan.
         * Unlike the other styles, it is not reset after build.
         */
        private boolean useCustomImage;
        private ClickableSpan clickSpan;
        private String url;

        /**
         * applySpans reads the blur radius and style only while hasBlur is true, and then clears
         * just the flag.
         */
        private boolean hasBlur;
        private BlurMaskFilter.Blur blurStyle;
        private float blurRadius;

        private boolean hasLeadingMargin;
        private int leadingMarginFirst;
        private int leadingMarginRest;

        private int quoteColor;

        private boolean hasBullet;
        private int bulletGapWidth;
        private int bulletColor;

        private boolean hasBitmapImage;
        private Bitmap bitmap;

        private boolean hasDrawableImage;
        private Drawable drawable;

        private boolean hasUriImage;
        private Uri imageUri;

        private boolean hasResourceImage;
        private int imageResId;

        /**
         * -1 means unset, so a factor of exactly -1 can never be applied. Any other value, zero
         * included, produces a span.
         */
        private float relativeSize = -1;
        private float scaleX = -1;
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private String typeface;
        private Layout.Alignment alignment;

        /**
         * Marker for an unset color. A caller who asks for this exact value as the foreground,
         * background or quote color gets no span.
         */
        private int defaultColor = 0x12000000;
        private int foregroundColor;
        private int backgroundColor;

        private SpanBuilder(CharSequence text) {
            // Null text becomes empty, so append never receives null.
            this.text = text == null ? "" : text;
            this.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.foregroundColor = defaultColor;
            this.backgroundColor = defaultColor;

            this.quoteColor = defaultColor;

            this.relativeSize = -1;
            this.scaleX = -1;

            this.result = new SpannableStringBuilder();
        }

        /**
         * Only the next build uses this color. applySpans resets it to the marker afterwards.
         */
        public SpanBuilder foregroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        /**
         * Each call appends the text again. create("a").foregroundColor(c).build(ctx) gives "a"
         * colored c. A second build on the same builder gives "aa" with only the first "a"
         * colored, because the color was reset.
         */
        public SpannableStringBuilder build(Context context) {
            applySpans(context);

            return result;
        }

        private void applySpans(Context context) {
            // start and end bound only the segment just appended, so earlier segments keep their
            // own spans.
            int start = result.length();
            result.append(text);
            int end = result.length();

            // ForegroundColorSpan
            if (foregroundColor != defaultColor) {
                result.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flags);
                foregroundColor = defaultColor;
            }

            // BackgroundColorSpan
            if (backgroundColor != defaultColor) {
                result.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
                backgroundColor = defaultColor;
            }

            // LeadingMarginSpan - Standard
            if (hasLeadingMargin) {
                result.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest), start, end, flags);
                hasLeadingMargin = false;
            }

            // QuoteSpan
            if (quoteColor != defaultColor) {
                result.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = defaultColor;
            }

            // BulletSpan
            if (hasBullet) {
                result.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                hasBullet = false;
            }

            // RelativeSizeSpan
            if (relativeSize != -1) {
                // The text is scaled by the factor. For example, 1.5 draws the segment at one and
                // a half times the surrounding size.
                result.setSpan(new RelativeSizeSpan(relativeSize), start, end, flags);
                relativeSize = -1;
            }

            // ScaleXSpan
            if (scaleX != -1) {
                result.setSpan(new ScaleXSpan(scaleX), start, end, flags);
                scaleX = -1;
            }

            // StrikethroughSpan
            if (strikethrough) {
                result.setSpan(new StrikethroughSpan(), start, end, flags);
                strikethrough = false;
            }

            // UnderlineSpan
            if (underline) {
                result.setSpan(new UnderlineSpan(), start, end, flags);
                underline = false;
            }

            // SuperscriptSpan
            if (superscript) {
                result.setSpan(new SuperscriptSpan(), start, end, flags);
                superscript = false;
            }

            // SubscriptSpan
            if (subscript) {
                result.setSpan(new SubscriptSpan(), start, end, flags);
                subscript = false;
            }

            // StyleSpan - Bold
            if (bold) {
                result.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
                bold = false;
            }

            // StyleSpan - Italic
            if (italic) {
                result.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
                italic = false;
            }

            // StyleSpan - BoldItalic
            if (boldItalic) {
                result.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
                boldItalic = false;
            }

            // TypefaceSpan
            if (typeface != null) {
                result.setSpan(new TypefaceSpan(typeface), start, end, flags);
                typeface = null;
            }

            // AlignmentSpan - Standard
            if (alignment != null) {
                result.setSpan(new AlignmentSpan.Standard(alignment), start, end, flags);
                alignment = null;
            }

            // ImageSpan
            if (hasBitmapImage || hasDrawableImage || hasUriImage || hasResourceImage) {
                if (hasBitmapImage) {
                    result.setSpan(new ImageSpan(context, bitmap), start, end, flags);
                    bitmap = null;
                    hasBitmapImage = false;
                } else if (hasDrawableImage) {
                    result.setSpan(new ImageSpan(drawable), start, end, flags);
                    drawable = null;
                    hasDrawableImage = false;
                } else if (hasUriImage) {
                    result.setSpan(new ImageSpan(context, imageUri), start, end, flags);
                    imageUri = null;
                    hasUriImage = false;
                } else {
                    if (useCustomImage) {
                        result.setSpan(new CenteredImageSpan(context, imageResId), start, end, flags);
                    } else {
                        result.setSpan(new ImageSpan(context, imageResId), start, end, flags);
                    }
                    imageResId = 0;
                    hasResourceImage = false;
                }
            }

            // ClickableSpan
            if (clickSpan != null) {
                // The same ClickableSpan object is attached, and the field is cleared so it lands
                // on one segment only.
                result.setSpan(clickSpan, start, end, flags);
                clickSpan = null;
            }

            // URLSpan
            if (url != null) {
                result.setSpan(new URLSpan(url), start, end, flags);
                url = null;
            }

            // MaskFilterSpan - Blur
            if (hasBlur) {
                result.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, flags);
                hasBlur = false;
            }

            // Any change to flags applies to one segment only.
            flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }

    /**
     * Each call starts a new builder with an empty result and no pending styles, holding only the
     * given text.
     */
    public static SpanBuilder create(CharSequence text) {
        return new SpanBuilder(text);
    }
}
