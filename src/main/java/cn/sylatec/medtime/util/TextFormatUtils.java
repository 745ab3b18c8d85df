package cn.sylatec.medtime.util;

/**
 * 带 HTML 标记的文案（如服务协议的链接文字）
 */
public class TextFormatUtils {

    /**
     * 按 HTML 解析 text，见 HtmlUtils.toSpannedHtml
     */
    public static CharSequence format(String text) {
        return HtmlUtils.toSpannedHtml(text);
    }
}
