/*
 * Shows the personal-information protection dialog only when AppPrefs reports that the privacy
 * notice has not been enabled. The dialog is the persistent variant, and its only action,
 * acceptPrivacy, records the acceptance through AppPrefs.enablePrivacyNotify and then closes the
 * activity.
 */
package cn.sylatec.medtime.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.DialogUtil;

public class PrivacyTransActivity extends BaseActivity {

    public static void start(MainActivity mainActivity) {
        mainActivity.startActivity(new Intent(mainActivity, PrivacyTransActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrivacyDialogIfNeeded();
    }

    private void showPrivacyDialogIfNeeded() {
        if (!AppPrefs.isPrivacyNotifyEnabled(this)) {
            DialogUtil.showPersistentConfirmDialog(PrivacyTransActivity.this,
                    "个人信息保护指引",
                    getString(R.string.wisdom_privacy_content), "",null , () ->acceptPrivacy(), null);
        }
    }

    private void acceptPrivacy() {
        AppPrefs.enablePrivacyNotify(this);
        finish();
    }

}
