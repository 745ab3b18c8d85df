/*
 * Static helpers for the app's screens. They check whether other packages are installed, build a
 * view Intent that sends a URL to this app, to another installed app or to an in-app fallback
 * page, and set the status bar colour and full-screen flags of an Activity. The install checks
 * feed buildOpenIntent, and the private setStatusBarColor is shared by the light and dark status
 * bar helpers. The other methods highlight digits in text, look up drawables by name and build a
 * user agent from login-library values.
 */
package cn.sylatec.medtime.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.http.SsoClient;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * A null or empty name returns false without querying the PackageManager; otherwise presence
     * is judged by whether the package lookup succeeds.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch below turns into false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCommunityAppInstalled(Context context) {
        return isAppInstalled(context, "cn.sylatec.idxyer");
    }

    public static boolean isMedicineHelperInstalled(Context context) {
        return isAppInstalled(context, "cn.sylatec.medicinehelper");
    }

    private static boolean isAspirinInstalled(Context context) {
        return isAppInstalled(context, "cn.sylatec.android.aspirin");
    }

    /**
     * The intent starts aimed at this app with the URL as its data, and the branches below may
     * retarget or rewrite it. The url must be non-null, since it is parsed and prefix-tested.
     */
    public static Intent buildOpenIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("cn.sylatec.medtime");
        intent.setData(Uri.parse(url));

        // Prefixes are tested in order and the first match wins. The first two branches leave the
        // intent unchanged. Each later named prefix, in scheme or web form, retargets to its
        // external package only when that package is installed.
        if (url.startsWith("dxy-medtime")) {
            // always use deep link in medtime
        } else if (url.startsWith("http://app.medsite.example/medtime")) {
            // always use deep link in medtime
        } else if (url.startsWith("dxy-drugs")) {
            if (isMedicineHelperInstalled(context)) {
                intent.setPackage("cn.sylatec.medicinehelper");
            } else {
                // When the app is absent, the data is swapped for this app's generic url deep
                // link, and the fallback web page goes in the url extra. For example, a dxy-drugs
                // link with the helper app missing opens this app with url set to the drugs page.
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/drugs.htm");
            }
        } else if (url.startsWith("http://app.medsite.example/drugs/")) {
            if (isMedicineHelperInstalled(context)) {
                intent.setPackage("cn.sylatec.medicinehelper");
            } else {
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/drugs.htm");
            }
        } else if (url.startsWith("dxy-dxyer")) {
            if (isCommunityAppInstalled(context)) {
                intent.setPackage("cn.sylatec.idxyer");
            } else {
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/dxyer.htm");
            }
        } else if (url.startsWith("http://app.medsite.example/dxyer/")) {
            if (isCommunityAppInstalled(context)) {
                intent.setPackage("cn.sylatec.idxyer");
            } else {
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/dxyer.htm");
            }
        } else if (url.startsWith("dxy-aspirin")) {
            if (isAspirinInstalled(context)) {
                intent.setPackage("cn.sylatec.android.aspirin");
            } else {
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/aspirin.htm");
            }
        } else if (url.startsWith("http://app.medsite.example/aspirin/")) {
            if (isAspirinInstalled(context)) {
                intent.setPackage("cn.sylatec.android.aspirin");
            } else {
                intent.setData(Uri.parse("dxy-medtime://url"));
                intent.putExtra("url", "http://app.medsite.example/aspirin.htm");
            }
        } else {
            // The package is still cn.sylatec.medtime here, so resolution succeeds only when this app
            // has a matching activity. Callers must handle the null returned otherwise.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // otherwise, let the system decide
            } else {
                return null;
            }
        }

        // A matched prefix returns its intent without resolving it, so only the final else branch
        // can produce null.
        return intent;
    }

    /**
     * The session is refreshed only when the login library reports a logged-in user, and the
     * callback discards the outcome, so the caller learns nothing of success or failure.
     */
    public static void refreshSsoSession(final Context context, String userId, String epassport) {
        if (LoginUtil.isLoggedIn(context)) {
            SsoClient.refreshSession(context, new SsoClient.Callback() {
                @Override
                public void onResult(boolean success) {
                }
            });
        }
    }

    /**
     * The result has the form medtime/<version name> (Android; <os version>), with both values
     * taken from LoginUtil.
     */
    public static String getUserAgent(Context context) {
        return "medtime/" + LoginUtil.getVersionName(context) + " (Android; " + LoginUtil.getOsVersion() + ")";
    }

    /**
     * 对字符串中的数字进行高亮处理
     *
     */
    public static SpannableString highlightDigits(Context context, String content) {
        // Every run of consecutive digits gets its own colour span. For example, "Take 2 pills 10
        // times" is coloured at [5,6) and [13,15). Exclusive-exclusive spans do not stretch over
        // text inserted at their edges.
        SpannableString styledContent = new SpannableString(content);

        int primaryColor = ContextCompat.getColor(context, R.color.O02);
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String temp = matcher.group();

            int matchStart = matcher.start();
            int matchEnd = matchStart + temp.length();
            styledContent.setSpan(new ForegroundColorSpan(primaryColor), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return styledContent;
    }

    public static Drawable getDrawableByName(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name in this package, so the method
        // then returns null.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId > 0) {
            return ContextCompat.getDrawable(context, resId);
        }

        return null;
    }

    /**
     * 5.0 及以上版本设置状态栏颜色，5.0 以下不做处理
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarColor(Activity activity, int color) {
        // The color argument is a colour resource id, resolved below. The system paints the bar
        // colour only while the bar-background flag is set and the translucent flag is cleared, so
        // both flags are set before the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 及以上直接设置状态栏颜色
            Window w = activity.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    public static void setLightStatusBar(Activity activity, View layoutRoot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23. It is OR-ed in so that other
            // visibility flags on the root survive. Below 23 only the bar colour changes.
            layoutRoot.setSystemUiVisibility(layoutRoot.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setStatusBarColor(activity, R.color.white);
    }

    /**
     * Shows the screen over the whole display: the status bar is hidden.
     */
    public static void setFullScreen(Activity activity, View layoutRoot) {
        // The window flag and the view visibility flag are both set to hide the status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layoutRoot.setSystemUiVisibility(layoutRoot.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void setDarkStatusBar(Activity activity, View layoutRoot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the light-status-bar bit is cleared, and the other visibility flags are kept.
            layoutRoot.setSystemUiVisibility(layoutRoot.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
        setStatusBarColor(activity, R.color.black);
    }
}
