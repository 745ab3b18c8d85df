/*
 * Runs the launch screen: it starts fetching remote settings, prepares analytics, optionally shows
 * a splash advertisement, makes sure storage and phone-state permissions are granted, and then
 * moves to MainActivity. The move happens through jumpToMainRunnable, posted on handler after a
 * delay, or at once when the user taps the ad or the skip button. Every route passes through
 * startMainWith, so the launching intent's data URI and extraMap reach MainActivity. onDestroy
 * removes the pending runnable and clears the subscriptions shared with loadWisdomConfig and
 * InviteHelper.
 */
package cn.sylatec.medtime.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.AppInitializer;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.model.WisdomConfigBean;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.InviteHelper;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.medtime.util.PrefsCache;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.bugtags.library.Bugtags;

import rx.Subscription;
import cn.sylatec.medtime.storage.AppPrefs;

public class StartupActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so the delayed jump runs there.
     * removeCallbacks on this handler is how every early exit cancels the timed jump.
     */
    private Handler handler = new Handler();

    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private Runnable jumpToMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    /**
     * Copies the deep-link data and the extraMap string from the intent that started this screen
     * onto the intent for the next one. Both are optional and skipped when absent.
     */
    private Intent withIntentExtras(Intent intent) {
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        if (getIntent() != null && getIntent().hasExtra("extraMap")) {
            intent.putExtra("extraMap", getIntent().getStringExtra("extraMap"));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_startup);
        loadWisdomConfig();
        AdIds.clearAdCache(this);
        AppInitializer.initUmeng(this);
        // Passes true while the privacy notice has not been enabled, the opposite of what AppPrefs
        // returns.
        AppInitializer.setPrivacy(!AppPrefs.isPrivacyNotifyEnabled(this));
        final ImageView adImageView = findViewById(R.id.ad_image);
        final ImageButton countDownView = findViewById(R.id.count_down_view);
        final AdvertisementBean advertisement = AdIds.getSplashAd(this);
        // With no advertisement, the two views keep whatever visibility the layout gives them;
        // with one whose image URL is empty, they are hidden.
        if (advertisement != null) {
            final String imgUrl = advertisement.getMaterial_src();
            if (!TextUtils.isEmpty(imgUrl)) {
                adImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadPlaceholderImage(StartupActivity.this, imgUrl, adImageView);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = advertisement.getUrl(StartupActivity.this);
                        // Cancels the timed jump first so MainActivity is not started a second
                        // time, then launches MainActivity and only afterwards opens the ad URL.
                        handler.removeCallbacks(jumpToMainRunnable);
                        startMainWith(new Intent(StartupActivity.this, MainActivity.class));
                        RouterHelper.openUrl(StartupActivity.this, url);
                        EventLogger.logLaunchAdClick(StartupActivity.this, url);
                        finish();
                    }
                });

                countDownView.setVisibility(View.VISIBLE);
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳过
                        handler.removeCallbacks(jumpToMainRunnable);
                        goToMain();
                    }
                });

            } else {
                adImageView.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
            }
        }

        // Without both permissions, the jump waits for onRequestPermissionsResult; with them, it
        // is posted for 3 * 1000 = 3000 ms.
        if (!PermissionHelper.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PERMISSION_STORAGE);
        } else {
            handler.postDelayed(jumpToMainRunnable, 3 * 1000);
        }

        InviteHelper.loadBindInfo(this, subscriptions, true);
    }

    /**
     * 加载配置规则
     */
    private void loadWisdomConfig() {
        // The result is written to PrefsCache whenever it arrives. The subscription sits in
        // subscriptions, so onDestroy's clear() stops it from saving after the screen is gone.
        Subscription wisdomConfigSub =
                ApiServices.getService(this)
                        .fetchSettings()
                        .compose(RxTransformers.unwrapResponse(this, null))
                        .subscribe((rx.functions.Action1<WisdomConfigBean>) wisdomConfigBean -> {
                                    saveWisdomConfig(wisdomConfigBean);
                                }
                        );
        subscriptions.add(wisdomConfigSub);
    }

    private static void saveWisdomConfig(WisdomConfigBean wisdomConfigBean) {
        PrefsCache.putBoolean("show_meeting_tab", wisdomConfigBean.meeting_table);
        PrefsCache.putBoolean("show_my_meeting_tab", wisdomConfigBean.my_meeting_table);
        PrefsCache.putList("show_notification_dialog", wisdomConfigBean.notifications);
    }

    private void startMainWith(Intent intent) {
        startActivity(withIntentExtras(intent));
    }

    /**
     * Request code that onRequestPermissionsResult matches to tell its own request from others,
     * which go to super.
     */
    private final static int REQUEST_PERMISSION_STORAGE = 0x1;

    private void goToMain() {
        startMainWith(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // Only grantResults[0], the storage permission as ordered in the request, decides the
            // outcome. When it is granted, the jump follows after 1000 ms; otherwise a denial
            // dialog is shown and no jump is scheduled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.postDelayed(jumpToMainRunnable, 1000);
            } else {
                PermissionHelper.showPermissionDeniedDialog(this, R.string.permission_rationale_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(jumpToMainRunnable);
        subscriptions.clear();
    }
}
