/*
 * Short-lived activity that either checks whether a permission rationale should be shown or
 * requests runtime permissions, handing the answer back through a static listener. A caller sets
 * one listener, then starts the activity with the permission names in the KEY_INPUT_PERMISSIONS
 * extra. onCreate picks the mode from which listener is set, and the rationale listener takes
 * precedence. Listeners are read, cleared and only then invoked, so each one fires at most once.
 * createTime and latestCreateTime let onDestroy tell the newest instance from older ones.
 */
package cn.sylatec.permission;

import android.app.Activity;
import android.os.Bundle;

import cn.sylatec.permission.util.PermissionHelper;

public final class PermissionActivity extends Activity {

    private static RationaleListener rationaleListener;
    private static PermissionResultListener resultListener;
    /**
     * Starts at -1 while each instance starts at -2, so no instance counts as the latest until its
     * onCreate records a time.
     */
    private static long latestCreateTime = -1;
    private long createTime = -2;

    public static void setRationaleListener(RationaleListener listener) {
        rationaleListener = listener;
    }

    public static void setResultListener(PermissionResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.prepare(this, false);
        createTime = System.currentTimeMillis();
        latestCreateTime = createTime;
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // Without permissions the activity finishes at once. Its onDestroy then reports null
        // arrays to any pending result listener and clears both listeners.
        if (permissions == null) {
            finish();
            return;
        }
        if (rationaleListener != null) {
            RationaleListener currentRationaleListener = rationaleListener;
            // Clearing both listeners before finish also drops any result listener, so onDestroy
            // has nothing to report. The loop stops at the first permission that needs a
            // rationale, so isRationale is true if any permission does, and false for an empty
            // array.
            clearListeners();
            boolean isRationale = false;
            for (String permission : permissions) {
                isRationale = shouldShowRequestPermissionRationale(permission);
                if (isRationale) {
                    break;
                }
            }
            finish();
            currentRationaleListener.onRationaleResult(isRationale);
        } else if (resultListener != null && savedInstanceState == null) {
            // A recreated instance gets the pending request's result and asks nothing again.
            requestPermissions(permissions, 1);
        }
    }

    /**
     * clear listeners
     */
    public void clearListeners() {
        resultListener = null;
        rationaleListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is captured and cleared before finishing, so the later onDestroy finds no
        // listener and sends no second, null result.
        PermissionResultListener currentListener = resultListener;
        clearListeners();
        finish();
        if (currentListener != null) {
            currentListener.onResult(permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean isLatestInstance() {
        return latestCreateTime == createTime;
    }

    @Override
    protected void onDestroy() {
        // If no result arrived, the listener receives null arrays. Older instances leave listeners
        // set for a newer one untouched, and an instance recreated for a configuration change
        // keeps them for its successor.
        PermissionResultListener currentListener = resultListener;
        if (isLatestInstance() && !isChangingConfigurations()) { // 最新的实例被销毁时，重置静态变量
            if (currentListener != null) {
                currentListener.onResult(null, null);
            }
            clearListeners();
        }
        super.onDestroy();
    }

    interface PermissionResultListener {
        void onResult(String[] permissions, int[] grantResults);
    }

    interface RationaleListener {
        void onRationaleResult(boolean isRationale);
    }

}
