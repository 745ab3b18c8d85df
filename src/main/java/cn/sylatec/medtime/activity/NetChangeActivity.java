/*
 * Lets a user point the app at one of three server environments. Each of the three entries calls
 * switchEnvironment with its own constant. That method fills one SharedPreferences editor through
 * the five save methods plus the is_test flag, applies it, re-initialises the network clients, and
 * then offers a restart. The save methods only stage values on the shared editor, and nothing is
 * stored until apply() runs, so all of them must run before it.
 */
package cn.sylatec.medtime.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.network.MedTimeClient;
import cn.sylatec.medtime.network.ServiceFactory;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.util.DialogUtil;

/**
 * @describe 网络环境切换界面
 */

public class NetChangeActivity extends SwipeBackActivity {

    /**
     * Bound in initViews; each of the three entry views triggers one environment switch.
     */
    private TextView currentNetView, testEntryView, preEntryView, onlineEntryView;

    /**
     * Environment codes passed as position to every save method. Each switch there matches only
     * these three values, so any other number leaves each URL at its initial value.
     */
    private final int ENV_TEST = 0, ENV_PRE = 1, ENV_ONLINE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_change);
        initViews();
    }

    private void initViews() {
        currentNetView = findViewById(R.id.tv_current_net);
        testEntryView = findViewById(R.id.tv_to_test);
        preEntryView = findViewById(R.id.tv_to_pre);
        onlineEntryView = findViewById(R.id.tv_to_online);
        // Shows the host as it is when the screen opens; a switch does not refresh this text.
        currentNetView.setText(WisdomApi.getHost());
        testEntryView.setOnClickListener(view -> onTestClick(view));
        preEntryView.setOnClickListener(v -> onPreClick(v));
        onlineEntryView.setOnClickListener(v -> onOnlineClick(v));
    }

    private void onTestClick(View v) {
        switchEnvironment(ENV_TEST);
    }

    private void onPreClick(View v) {
        switchEnvironment(ENV_PRE);
    }

    private void onOnlineClick(View v) {
        switchEnvironment(ENV_ONLINE);
    }

    private void switchEnvironment(int position) {
        // One editor collects every key, so all values land in a single apply() call.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        //切换webservice_host环境
        saveWebserviceApi(position, editor);
        //切换base_host环境
        saveBaseApi(position, editor);
        //切换caring_host环境
        saveCaringApi(position, editor);
        //切换broadcast_host环境
        saveBroadcastApi(position, editor);
        //切换research_detail_url环境
        saveResearchDetailApi(position, editor);
        //切换isTest环境
        if (position == ENV_TEST) {
            editor.putBoolean("is_test", true);
        } else {
            editor.putBoolean("is_test", false);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so any read of these preferences made after this line sees the new values even before
        // the disk write finishes.
        editor.apply();
        //初始化新的host地址
        MedTimeClient.getInstance(NetChangeActivity.this).init();
        // The broadcast module may not be assembled. The exception is only printed, so the switch
        // still goes on to re-initialise the other clients.
        try {
            ModuleLocator.getBroadcastModule().showBroadcastDialog(NetChangeActivity.this);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }

        ServiceFactory.getInstance(NetChangeActivity.this).init();
        RetrofitClient.getInstance(this).reinitRetrofit();

        // The preferences are already saved whether or not the user confirms; only the confirm
        // action restarts.
        DialogUtil.showConfirmDialog(NetChangeActivity.this, "", "需要重启APP才能生效", "", "", () -> {
            restartApp();
        }, null);

    }

    /**
     * Starts StartupActivity in a fresh task, clearing this one, then ends the process with
     * System.exit(0) so every static field and singleton in it starts over on the next launch.
     */
    private void restartApp() {
        Intent intent = new Intent(this, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Each save method maps a position to a URL in its switch and stages it under its own key.
     * Position ENV_PRE, for example, stages the second of the three URLs below under
     * sp_research_detail_api.
     */
    private void saveResearchDetailApi(int position, SharedPreferences.Editor editor) {
        String resDetail = "";
        switch (position) {
            case ENV_TEST:
                resDetail = "https://survey-test.example/plugins/mroute/survey/sharehome/";
                break;
            case ENV_PRE:
                resDetail = "https://survey-uat.example/uatplugins/mroute/survey/sharehome/";
                break;
            case ENV_ONLINE:
                resDetail = "https://survey.example/plugins/mroute/survey/sharehome/";
                break;
        }
        editor.putString("sp_research_detail_api", resDetail);
    }

    private void saveWebserviceApi(int position, SharedPreferences.Editor editor) {
        String wbsUri = "";
        switch (position) {
            case ENV_TEST:
                wbsUri = "http://webservice-test.example/webservices/";
                break;
            case ENV_PRE:
                wbsUri = "https://webservice.example/webservices/";
                break;
            case ENV_ONLINE:
                wbsUri = "https://webservice.example/webservices/";
                break;
        }
        editor.putString("", wbsUri);
    }

    private void saveBaseApi(int position, SharedPreferences.Editor editor) {
        String baseUrl = "";
        switch (position) {
            case ENV_TEST:
                baseUrl = "http://base-test.example/";
                break;
            case ENV_PRE:
                baseUrl = "https://base-uat.example/";
                break;
            case ENV_ONLINE:
                baseUrl = "";
                break;
        }
        editor.putString("sp_base_api", baseUrl);
    }

    private void saveCaringApi(int position, SharedPreferences.Editor editor) {
        String careUrl = "";
        switch (position) {
            case ENV_TEST:
                careUrl = "https://care-test.example/";
                break;
            case ENV_PRE:
                careUrl = "https://care-qa.example/";
                break;
            case ENV_ONLINE:
                careUrl = "https://care.example/";
                break;
        }
        editor.putString("sp_caring_api", careUrl);
    }

    private void saveBroadcastApi(int position, SharedPreferences.Editor editor) {
        String broadcastUrl = "";
        switch (position) {
            case ENV_TEST:
                broadcastUrl = "http://base-test.example/";
                break;
            case ENV_PRE:
                broadcastUrl = "";
                break;
            case ENV_ONLINE:
                broadcastUrl = "";
                break;
        }
        editor.putString("sp_broadcast_api", broadcastUrl);
    }

}
