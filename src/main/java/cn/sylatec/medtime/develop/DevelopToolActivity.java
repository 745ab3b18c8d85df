/*
 * Developer tools screen. Two rows open network screens, a switch saves the update-hint
 * preference, and a third row starts an update check that downloads a newer APK when one exists.
 */
package cn.sylatec.medtime.develop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.CheckNetworkActivity;
import cn.sylatec.medtime.activity.NetChangeActivity;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.ToastUtil;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class DevelopToolActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_tool);
        findViewById(R.id.spi_change_net).setOnClickListener(this);
        findViewById(R.id.spi_network_test).setOnClickListener(this);
        findViewById(R.id.spi_check_update).setOnClickListener(this);
        // The switch is set from preferences before the listener is attached, so restoring the
        // saved state does not write it back again.
        SwitchCompat hintSwitch = (SwitchCompat) findViewById(R.id.sc_develop_update_hint);
        hintSwitch.setChecked(AppPreferences.isDevUpdateEnabled());
        hintSwitch.setOnCheckedChangeListener(DevelopToolActivity::onUpdateHintChanged);
    }

    /**
     * Static, so it holds no reference to the activity. Each toggle writes the new state straight
     * to preferences.
     */
    private static void onUpdateHintChanged(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setDevUpdateEnabled(checked);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three registered rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.spi_change_net:
                Intent netChangeIntent = new Intent(this, NetChangeActivity.class);
                startActivity(netChangeIntent);
                break;
            case R.id.spi_network_test:
                Intent networkCheckIntent = new Intent(this, CheckNetworkActivity.class);
                startActivity(networkCheckIntent);
                break;
            case R.id.spi_check_update:
                // Each click builds and registers a new update check. The listener shows a toast
                // when no update exists or the check fails, and starts a download when an update
                // is available.
                new PgyUpdateManager.Builder().setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        ToastUtil.showToast("当前已经是最新版本");
                    }

                    @Override
                    public void onUpdateAvailable(com.pgyersdk.update.javabean.AppBean appVersionInfo) {
                        // The download starts from the returned URL with no confirmation step in
                        // this code.
                        PgyUpdateManager.downLoadApk(appVersionInfo.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        ToastUtil.showToast("检查更新失败，请重试！");
                    }
                }).register();
                break;
        }
    }
}
