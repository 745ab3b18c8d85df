/*
 * Builds an about screen: it fills in the app version and icon, then wires five link rows to their
 * actions. Two rows open a URI from string resources through openUri. One row copies a handle to
 * the clipboard and offers to launch another app via copyWechatAndOpen and openWechat. Two rows
 * open SSODXYServiceTermsActivity, with the privacy row passing true to the same starter. Failures
 * to launch another app are caught, so the screen stays open.
 */
package cn.sylatec.medtime.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.sso.v2.activity.SSOBaseActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYAboutItemView;

/**
 * Description：关于页面
 */
public class SSOAboutDXYActivity extends SSOBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SSOAboutDXYActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_about_dxy);

        // getSupportActionBar() returns null when the window has no action bar, so the up arrow is
        // only enabled when one exists.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView appVersion = findViewById(R.id.app_version);
        // The version name and version code fill the two placeholders of the sso_about_version
        // string.
        appVersion.setText(getString(R.string.sso_about_version,
                LoginUtil.getVersionName(this),
                LoginUtil.getVersionCode(this)));
        ImageView appIcon = findViewById(R.id.app_icon);
        // Uses the icon declared for the application itself, so the image follows the manifest
        // rather than a fixed drawable.
        appIcon.setImageResource(getApplicationInfo().icon);

        DXYAboutItemView www = findViewById(R.id.www);
        www.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                openUri(Uri.parse(getString(R.string.about_www_url)));
            }
        });
        DXYAboutItemView wechat = findViewById(R.id.wechat);
        wechat.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                copyWechatAndOpen(SSOAboutDXYActivity.this);
            }
        });

        DXYAboutItemView email = findViewById(R.id.email);
        email.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                openUri(Uri.parse(getString(R.string.sso_about_email_url)));
            }
        });

        DXYAboutItemView clause = findViewById(R.id.clause);
        clause.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                SSODXYServiceTermsActivity.start(SSOAboutDXYActivity.this);
            }
        });
        DXYAboutItemView privacy = findViewById(R.id.privacy);
        privacy.setOnLinkClickListener(new DXYAboutItemView.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                SSODXYServiceTermsActivity.start(SSOAboutDXYActivity.this, true);
            }
        });

    }

    /**
     * The clipboard copy happens before the dialog, so the text is copied even if the user
     * declines to open the app. A null ClipboardManager skips the copy but still shows the dialog.
     */
    private void copyWechatAndOpen(final Context context) {
        String wechat = context.getString(R.string.about_wechat_url);
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, wechat));
        }
        new android.support.v7.app.AlertDialog.Builder(context, R.style.SSOAlertTheme)
                .setMessage(R.string.sso_about_wechat_copy)
                .setPositiveButton(R.string.sso_about_wechat_open_wechat_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWechat(context);
                    }
                })
                .setNegativeButton(R.string.sso_about_wechat_open_wechat_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Targets a launcher activity by explicit package and class name. If that app is not
     * installed, startActivity throws and the toast reports it instead. FLAG_ACTIVITY_NEW_TASK
     * lets the launch work from any Context, not only an activity.
     */
    private void openWechat(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils2.showToast(context, R.string.sso_about_wechat_not_install);
        }
    }

    private void openUri(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // EXTRA_APPLICATION_ID tells a browser which app sent the URL, so it can reuse one
            // window for this app's links. Any Throwable, such as no app handling the URI, is
            // swallowed, so a failed link does nothing visible.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            startActivity(intent);
        } catch (Throwable e) {
        }
    }
}
