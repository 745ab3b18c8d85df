/*
 * Helpers for the feedback screen: one copies text to the system clipboard and shows a toast, and
 * the others build locally generated service-side text messages stamped with the current time.
 */
package cn.sylatec.library.feedback.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.sylatec.library.feedback.model.FeedbackDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackMessages {

    /**
     * Any exception is swallowed. The toast appears only when the clipboard service was obtained.
     */
    public static void copyToClipboard(final Context context, final String content) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData.Item item = new ClipData.Item(content);
            String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            // The content itself also serves as the clip's label.
            ClipDescription description = new ClipDescription(content, mimeType);
            ClipData clipData = new ClipData(description, item);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * from 2 and type 1 match the fragment's fromService and typeText codes, so the adapter treats
     * the message as a service text.
     */
    public static FeedbackDetail.DataBean createLocalMessage(String content) {
        FeedbackDetail.DataBean message = new FeedbackDetail.DataBean();
        message.setFrom(2);// From Service
        message.setTime(currentTime());
        message.setContent(content);
        message.setType(1); // Text
        return message;
    }

    public static String currentTime() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // fixed locale keeps the 19-character pattern stable.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }
}
