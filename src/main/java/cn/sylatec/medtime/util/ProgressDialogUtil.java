/*
 * Shows a centered, untitled, indeterminate progress dialog that the user can cancel. On cancel, a
 * toast says loading continues in the background.
 */
package cn.sylatec.medtime.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class ProgressDialogUtil {

    public static ProgressDialog showLoadingDialog(final Context context) {
        return showLoadingDialogWithMessage(context, "  请稍候...");
    }

    public static ProgressDialog showLoadingDialogWithMessage(final Context context,String message) {
        ProgressDialog dialog = ProgressDialog.show(context, "", message);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        // The listener only shows the toast. It keeps the context, and nothing here stops the work
        // the dialog was covering.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "自动转入后台加载", Toast.LENGTH_SHORT).show();
            }
        });
        return dialog;
    }
}
