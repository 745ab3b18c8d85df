/*
 * Starts StepService on any broadcast it receives, but only while StepHelper reports step counting
 * as enabled for the context.
 */
package cn.sylatec.library.step.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.step.StepHelper;

/**
 * 启动计步服务的广播接收器
 */
public class StepReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (StepHelper.isEnabled(context)) {
            Intent i = new Intent(context, StepService.class);
            context.startService(i);
        }
    }
}
