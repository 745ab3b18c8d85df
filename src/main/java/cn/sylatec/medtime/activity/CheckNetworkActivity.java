/*
 * Shows the device brand and model, Android release, app version and signed-in user, then rates
 * the connection to four hosts. onResume calls startCheck on every return to the foreground, which
 * resets the four result views to a placeholder and starts a new worker thread. The worker
 * measures each host in turn and hands each latency to postResult with a tag from 1 to 4.
 * onMessage maps the tag to its view, and showLatency turns the number into a label, so the worker
 * thread never touches the views itself.
 */
package cn.sylatec.medtime.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.PingUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

public class CheckNetworkActivity extends BaseActivity {
    TextView modelText;
    TextView osText;
    TextView appVersionText;
    TextView userText;
    TextView netStatusText;
    TextView picUploadText;
    TextView picDownloadText;
    TextView mainServerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_net);

        modelText = (TextView) findView(R.id.model_tv);
        osText = (TextView) findView(R.id.os_tv);
        appVersionText = (TextView) findView(R.id.app_version_tv);
        userText = (TextView) findView(R.id.user_tv);
        netStatusText = (TextView) findView(R.id.net_status_tv);
        picUploadText = (TextView) findView(R.id.pic_upload_tv);
        picDownloadText = (TextView) findView(R.id.pic_download_tv);
        mainServerText = (TextView) findView(R.id.main_server_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startCheck();
    }

    @Override
    protected void onMessage(Message msg) {
        // The tags here match those passed to postResult in startCheck, and arg1 carries the
        // latency; unknown tags are ignored.
        switch (msg.what) {
            case 1: {
                showLatency(msg.arg1, netStatusText);
                break;
            }
            case 2: {
                showLatency(msg.arg1, picUploadText);
                break;
            }
            case 3: {
                showLatency(msg.arg1, picDownloadText);
                break;
            }
            case 4: {
                showLatency(msg.arg1, mainServerText);
                break;
            }
            default:
                break;
        }
    }

    private void startCheck() {
        modelText.setText(Build.BRAND + " " + Build.MODEL);
        osText.setText("Android " + Build.VERSION.RELEASE);
        try {
            // If the package lookup fails, the version view keeps whatever text the layout gave
            // it.
            String versionName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
            appVersionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userText.setText(LoginUtil.getUsername(this));
        netStatusText.setText("检测中...");
        picUploadText.setText("检测中...");
        picDownloadText.setText("检测中...");
        mainServerText.setText("检测中...");

        // The four measurements run one after another on this thread, so results arrive in tag
        // order. The 15000 passed to each call equals the cutoff in showLatency where the last
        // label begins.
        new Thread() {
            @Override
            public void run() {
                postResult(1, PingUtil.pingAverageLatency("http://www.baidu.com", 1, 15000));
                postResult(2, PingUtil.pingAverageLatency("https://images.cdn.example", 1, 15000));
                postResult(3, PingUtil.pingAverageLatency("https://images.cdn.example", 1, 15000));
                postResult(4, PingUtil.pingAverageLatency("https://main.server.example", 1, 15000));
            }
        }.start();
    }

    private void postResult(int what, int result) {
        // obtainMessage takes a Message from the pool instead of allocating one, and the handler
        // delivers it to onMessage.
        Message msg = getHandler().obtainMessage();
        msg.what = what;
        msg.arg1 = result;
        getHandler().sendMessage(msg);
    }

    /**
     * Bands are checked from lowest to highest. A negative latency gets the first label; for
     * example, 3200 fails the 2000 test and passes the 5000 test, so it gets the third label, and
     * anything from 15000 up gets the last label.
     */
    private void showLatency(int latency, TextView view) {
        if (latency < 0) {
            view.setText("无法连接");
        } else if (latency < 2000) {
            view.setText("良好");
        } else if (latency < 5000) {
            view.setText("一般");
        } else if (latency < 15000) {
            view.setText("差");
        } else {
            view.setText("超时");
        }
    }
}
