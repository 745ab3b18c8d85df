/*
 * Helpers for HTML text: pulling img sources, tidying whitespace and empty markup, and parsing
 * into a Spanned.
 */
package cn.sylatec.medtime.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

  public static List<String> extractImageUrls(String html) {
    List<String> imageUrls = new ArrayList<>();

    if (!TextUtils.isEmpty(html)) {
      // Group 1 is the src value inside single or double quotes, so <img src='a.png'> yields a.png
      // while an unquoted src is skipped.
      Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
      Matcher matcher = pattern.matcher(html);
      while (matcher.find()) {
        imageUrls.add(matcher.group(1));
      }
    }
    return imageUrls;
  }

  public static String cleanHtml(String content) {
    // Null gives an empty string; repeated markers collapse to one, so three <br /> in a row
    // become one, and empty paragraphs are dropped.
    return content != null ? content.trim().replaceAll("\n", "").replaceAll("\r", "")
        .replaceAll("\t", "").replaceAll("(<br />){2,}", "<br />")
        .replaceAll("(<div>&nbsp;</div>){2,}", "<div>&nbsp;</div>").replaceAll("<p><br/></p>", "")
        .replaceAll("<p ><br/></p>", "").replaceAll("<p ><span ><br/></span></p>", "")
        .replaceAll("(&nbsp; ){2,}", "&nbsp;") : "";
  }

  public static Spanned toSpannedHtml(String html) {
    if (TextUtils.isEmpty(html)) {
      return Html.fromHtml("");
    }

    // Swaps one hex color literal before parsing; on N and later legacy mode matches the
    // one-argument parsing used below.
    html = html.replace("#8860CA", "#7C6CD9");
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    } else {
      return Html.fromHtml(html);
    }
  }
}
