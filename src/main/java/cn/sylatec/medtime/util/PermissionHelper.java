/*
 * Checks runtime permissions and, when one is refused, shows a dialog that lets the user either
 * open this app's system settings page or leave. Both buttons finish the activity, and the dialog
 * cannot be cancelled. As a result, the activity ends as soon as the user answers.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;


import cn.sylatec.medtime.R;
public class PermissionHelper {

    /**
     * 判断权限是否已经被允许
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true only if every permission is granted, and stops at the first one refused. An
        // empty list returns true.
        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限被禁止弹窗
     */
    public static void showPermissionDeniedDialog(final Activity activity, int message) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_btn_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI points the details screen at this app.
                        appIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(appIntent);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.permission_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).create();
        // Back presses and outside touches do not close the dialog, so the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false);

        dialog.show();
    }
}
