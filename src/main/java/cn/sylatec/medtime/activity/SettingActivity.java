/*
 * Runs the settings screen. Each row opens the push settings, a font-size dialog, a confirm dialog
 * that clears the cache, or the about screen; the log-out row ends the session. The cache size
 * label is filled when the screen is created by walking the cache directory. After clearing, it is
 * recomputed on a background thread and posted back to the UI thread. The static logout can be
 * called from outside this screen.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.article.comment.FontSizeDialog;
import cn.sylatec.medtime.domain.wrapper.LogoutEvent;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.LoginUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置: push, font size, cache, about and log out.
 */
public class SettingActivity extends SwipeBackActivity {

    /**
     * Set in onCreate before the first showCacheSize, and only written on the UI thread.
     */
    private TextView cacheSizeView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Ends the session on the SSO server (the answer changes nothing here), forgets the account and
     * tells the user centre, which then redraws logged out.
     */
    public static void logout(Context context) {
        AccountApi.getService(context).logout(LoginUtil.getAuthToken(context), LoginUtil.getDeviceId(context),
                LoginUtil.getAppCode(context), LoginUtil.getUsername(context)).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
            }
        });
        // The local session is cleared at once, without waiting for the server's reply, so the
        // user is logged out here even if the request fails.
        LoginUtil.clearSession(context);
        // A sticky post is kept by EventBus, so a subscriber that registers later still receives
        // the logout.
        EventBus.getDefault().postSticky(new LogoutEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cacheSizeView = findViewById(R.id.setting_cache_size);
        findViewById(R.id.setting_push).setOnClickListener(v -> SettingPushActivity.start(this));
        findViewById(R.id.setting_font).setOnClickListener(v -> showFontSize());
        findViewById(R.id.setting_cache).setOnClickListener(v -> DialogUtil.showOkCancelDialog(this, "", getString(R.string.setting_clear_cache),
                (dialog, which) -> clearCache(), null));
        findViewById(R.id.setting_about).setOnClickListener(v -> SSOAboutDXYActivity.start(this));
        View logoutView = findViewById(R.id.setting_logout);
        // Visibility is set only once, at create, from the login state at that moment.
        logoutView.setVisibility(LoginUtil.isLoggedIn(this) ? View.VISIBLE : View.GONE);
        logoutView.setOnClickListener(v -> {
            logout(this);
            finish();
        });
        showCacheSize();
    }

    private void showFontSize() {
        // The dialog opens at the stored size.
        FontSizeDialog dialog = FontSizeDialog.newInstance(AppPreferences.getFontSize());
        dialog.setSeekListener(new OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The size is saved only when the finger lifts, not on every step while seeking.
                AppPreferences.setFontSize(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
            }
        });
        dialog.show(getSupportFragmentManager(), "font_size");
    }

    private void clearCache() {
        // Glide requires clearDiskCache to run off the main thread, and deleting many files there
        // would block the UI.
        new Thread(() -> {
            Glide.get(getApplicationContext()).clearDiskCache();
            delete(getCacheDir());
            // Views may only be touched on the UI thread, so the new size is posted there.
            runOnUiThread(this::showCacheSize);
        }).start();
    }

    private void showCacheSize() {
        cacheSizeView.setText(Formatter.formatFileSize(this, sizeOf(getCacheDir())));
    }

    /**
     * Returns a file's length, or the recursive sum for a directory. A missing path, or a
     * directory that can't be listed, counts as 0. For example, a directory holding files of 1000
     * and 500 bytes and a subdirectory with a 200-byte file gives 1700.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Empties the directory but keeps the directory itself. Each child is emptied first because
     * File.delete does not remove a non-empty directory. Failed deletes are not reported.
     */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                // Each child's contents are already gone by this point, so this delete can remove
                // a subdirectory too.
                child.delete();
            }
        }
    }
}
