/*
 * Receives the download broadcast built by createIntent and forwards its three extras to
 * UpdateDialogs.startDownload.
 */
package cn.sylatec.library.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.library.update.ui.UpdateDialogs;

/**
 * 下载&升级广播接收器
 */
public class VersionUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateDialogs.startDownload(context, intent.getBooleanExtra("is_aspirin", false)
                , intent.getStringExtra("channel_url"), intent.getStringExtra("default_url"));
    }

    /**
     * Builds an explicit intent aimed at this receiver, using the same extra keys that onReceive
     * and DownloadService read; extras that are missing arrive there as false or null.
     */
    public static Intent createIntent(Context context, boolean isAspirinUpdate, String channelUrl, String defaultUrl) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("is_aspirin", isAspirinUpdate);
        bundle.putString("channel_url", channelUrl);
        bundle.putString("default_url", defaultUrl);
        Intent intent = new Intent(context, VersionUpdateReceiver.class);
        intent.putExtras(bundle);
        return intent;
    }
}
