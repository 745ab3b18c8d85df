/*
 * Shows one switch that mirrors whether GPushHelper reports push as enabled, and turns push on or
 * off when the user flips it. Each change also logs a page view through EventLogger. onResume and
 * onPause bracket the screen for statistics under the app_p_push_android name.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import cn.sylatec.library.gpush.GPushHelper;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

/**
 * 消息提醒-广播推送
 *
 */
public class SettingPushActivity extends SwipeBackActivity {


    private SwitchCompat recommendSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingPushActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initViews();
    }

    private void initViews() {
        recommendSwitch = findViewById(R.id.setting_push_recommend_sc);
        // The listener is attached before setChecked. So if setChecked changes the switch's state,
        // the callback fires, calling enablePush or disablePush and logging a page view just as a
        // user tap would.
        recommendSwitch.setOnCheckedChangeListener(checkedChangeListener);
        if (GPushHelper.isPushEnabled(this)) {
            recommendSwitch.setChecked(true);
        } else {
            recommendSwitch.setChecked(false);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stays empty for any view other than the recommend switch, and the page view is still
            // logged with it.
            String prevPage = "";
            switch (buttonView.getId()) {
                case R.id.setting_push_recommend_sc:
                    prevPage = "app_e_recommend_setting";
                    if (isChecked) {
                        GPushHelper.enablePush(SettingPushActivity.this);
                    } else {
                        GPushHelper.disablePush(SettingPushActivity.this);
                    }
                    break;
            }

            EventLogger.logPageView(SettingPushActivity.this, prevPage, "app_p_push_setting_android");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.logEventWithType(SettingPushActivity.this, "app_p_push_android",
                PageParams.pushPage(this, "app_p_my_account"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page session under the same name that onResume logs.
        LogUtils.onPageEnd(this, "app_p_push_android");

    }
}
