/*
 * Gives subclasses a shared frame: onCreateView inflates a common layout with progress, empty and
 * error panels, adds the subclass layout from getLayoutId to it, then calls onViewReady. showError
 * and showNetworkView first hide every state view, so only one is visible at a time. The same
 * frame can show a bottom banner asking the user to turn on notifications. The banner goes away
 * when the user closes it, when a sticky NotificationEvent arrives, or when the user returns from
 * settings with notifications on. The fragment stays registered on EventBus from onCreate to
 * onDestroy so it receives that event.
 */
package cn.sylatec.medtime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.WisdomConfigBean;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.tracking.NotificationEvent;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ToastUtil;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Date;

/**
 * Fragment 基类，用于获取内容前描述内容状态：
 * - 加载中
 * - 出错
 * - 为空
 * - 网络不可用
 */
public abstract class AbsStateFragment extends SubscriptionFragment {

    /**
     * Root view returned by onCreateView. The state panels, the subclass layout and the
     * notification banner are all children of it, and findViewById searches only inside it.
     */
    protected ViewGroup contentView;

    protected ViewGroup progressView;
    protected ViewGroup emptyView;
    protected ViewGroup networkView;
    protected ViewGroup errorView;
    protected TextView errorText;

    /**
     * Non-null only while the notification banner is attached to contentView.
     */
    private View notificationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so a pending sticky NotificationEvent is
        // delivered at once; onEvent copes because notificationView is still null then.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflateView(R.layout.fragment_abs);
        progressView = findChildView(contentView, R.id.progress_view);
        emptyView = findChildView(contentView, R.id.empty_view);
        errorView = findChildView(contentView, R.id.error_view);
        errorText = findChildView(contentView, R.id.error_load_note);
        // findViewById searches contentView, so these lookups must come after contentView is
        // assigned above.
        findViewById(R.id.reload).setOnClickListener(this::onReloadClicked);

        View networkButton = findViewById(R.id.network);
        networkButton.setVisibility(View.VISIBLE);
        networkButton.setOnClickListener(this::onNetworkClicked);

        // networkView holds the subclass layout from getLayoutId. hideStateViews therefore hides
        // the subclass content too, and showNetworkView is what brings it back.
        networkView = inflateView(getLayoutId());
        contentView.addView(networkView);
        // The layout is already attached at this point, so subclasses can look up their own views
        // here.
        onViewReady();
        return contentView;
    }

    /**
     * Returns a resource layout id for a view to be applied to this Fragment.
     * @return resource layout id.
     */
    protected abstract int getLayoutId();

    /**
     * Called after the layout from {@link #getLayoutId()} has been inflated
     * and added to the content view.
     */
    protected void onViewReady() {
    }

    /**
     * Loads the content; also called when the reload button is clicked.
     */
    public abstract void loadData();

    private void onReloadClicked(final View button) {
        loadData();
    }

    private void onNetworkClicked(final View view) {
        // Opening network settings is handed to the platform server module. If that module is not
        // assembled, the stack trace is printed and its describeMissing text is shown as a toast
        // instead.
        try {
            ModuleLocator.getPlatformServerModule()
                    .openNetworkSettings(getActivity());
        } catch (ModuleNotAssembledException ex) {
            ex.printStackTrace();
            ToastUtil.showToast(ex.describeMissing());
        }
    }

    /**
     * Hides all common views including:
     * - progressView
     * - emptyView
     * - errorView
     * - networkView
     */
    private void hideStateViews() {
        // Each view is null-checked, so this can run even when a lookup in onCreateView found
        // nothing.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认的出错界面
     */
    public void showDefaultError() {
        // Null makes showError use the default server error text.
        showError(null);
    }

    public void showError(String errorMessage) {
        // Hiding first leaves the error panel as the only visible state. An empty string is
        // treated like null: showError("") shows the common server error text.
        hideStateViews();
        if (!TextUtils.isEmpty(errorMessage)) {
            errorText.setText(errorMessage);
        } else {
            errorText.setText(R.string.common_server_error);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void showNetworkView() {
        hideStateViews();
        if (networkView != null) {
            networkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public <T extends View> T inflateView(int layoutId) {
        // Inflating with a null parent returns an unattached view, so the root layout params from
        // the XML are not applied until the view is added. The cast to T is unchecked, so a wrong
        // T fails with ClassCastException at the caller.
        return (T) getActivity()
                .getLayoutInflater()
                .inflate(layoutId, null);
    }

    public <T extends View> T findViewById(int viewId) {
        return (T) contentView.findViewById(viewId);
    }

    public <T extends View> T findChildView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /**
     * 显示通知开启提示，每次间隔3天显示一次
     */
    public void showNotificationHint(WisdomConfigBean.ConfigNotificationBean bean) {
        // Nothing is shown when the config is missing, when is_open is anything other than 1, or
        // when notifications are already enabled.
        if (bean == null || bean.is_open != 1 || isNotificationAllowed()) {
            return;
        }

        long previousTime = AppPreferences.getNotificationLastShowTime();
        // Both times are compared in seconds, and 3 * 24 * 3600 = 259200. If the stored time is
        // 200000 seconds ago the method returns; at 259201 seconds the banner is built. The stored
        // time is updated only when the user closes the banner, not when it is shown.
        long currentTime = (new Date()).getTime() / 1000;
        if (currentTime - previousTime <= 3 * 24 * 3600) {
            return;
        }

        notificationView = inflateView(R.layout.view_notification_open_hint);
        // Being clickable stops taps on the banner from reaching the views underneath it.
        notificationView.setClickable(true);
        contentView.addView(notificationView);
        // addView gives the unattached banner default layout params from contentView. The cast to
        // FrameLayout.LayoutParams therefore relies on contentView being a FrameLayout. The banner
        // is then pinned to the bottom at 72 dp, converted to pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.height = DensityUtil.dp2px(72);
        notificationView.setLayoutParams(params);
        ((TextView) findChildView(notificationView, R.id.tv_nofitication)).setText(bean.send_title);
        findChildView(notificationView, R.id.tv_pop_notification_open).setOnClickListener(v -> onNotificationOpenClicked(bean, v));
        findChildView(notificationView, R.id.iv_pop_notification_close).setOnClickListener(v -> onNotificationCloseClicked(bean, v));

        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn(notificationView);

        // 弹出页面PV打点
        // 1.关注页面界面曝光量 2.我的界面曝光量
        if ("11001".equals(bean.notification_code)) {
            // Any notification_code other than these two still shows the banner but logs no page
            // view.
            EventLogger.logPageView(getContext(), "app_p_follow_page", "app_e_remind_popup");
        } else if ("11002".equals(bean.notification_code)) {
            EventLogger.logPageView(getContext(), "app_p_user_center", "app_e_remind_popup");
        }
    }

    private void onNotificationOpenClicked(WisdomConfigBean.ConfigNotificationBean bean, View v) {
        // The banner stays up after settings open; onActivityResult removes it only if
        // notifications were turned on.
        openNotificationSettings(getContext());
        // 弹出页面点击行为打点
        // 1.关注页面 app_e_click_open 2.我的页面 app_e_click_open
        if ("11001".equals(bean.notification_code)) {
            EventLogger.logPageView(getContext(), "app_p_follow_page", "app_e_click_open");
        } else if ("11002".equals(bean.notification_code)) {
            EventLogger.logPageView(getContext(), "app_p_user_center", "app_e_click_open");
        }
    }

    private void onNotificationCloseClicked(WisdomConfigBean.ConfigNotificationBean bean, View view) {
        // The sticky post reaches every currently registered fragment through onEvent, so banners
        // on other screens close too. onEvent then removes the sticky copy, so fragments
        // registered afterwards do not get it.
        EventBus.getDefault().postSticky(new NotificationEvent());
        removeNotificationHint();
        // Recording the close time starts the three-day wait checked in showNotificationHint.
        AppPreferences.updateNotificationLastShowTime();
        if ("11001".equals(bean.notification_code)) {
            EventLogger.logPageView(getContext(), "app_p_follow_page", "app_e_click_close");
        } else if ("11002".equals(bean.notification_code)) {
            EventLogger.logPageView(getContext(), "app_p_user_center", "app_e_click_close");
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(NotificationEvent event) {
        // Removes this fragment's banner, then drops the sticky event so later registrations do
        // not receive it again.
        if (event != null) {
            removeNotificationHint();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void removeNotificationHint() {
        // The null check makes repeat calls harmless. Clearing the field lets showNotificationHint
        // attach a new banner later.
        if (notificationView != null) {
            contentView.removeView(notificationView);
            notificationView = null;
        }
    }

    @SuppressLint("InlinedApi")
    private void openNotificationSettings(Context context) {
        try {
            // The first attempt passes the package name and uid under both the platform extra keys
            // and the "app_package"/"app_uid" keys. If starting it throws, the catch opens the app
            // details page instead. Both attempts use request code 111, which onActivityResult
            // matches.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            startActivityForResult(intent, 111);
        } catch (Exception e) {
            e.printStackTrace();
            // 无法打开通知设置页时，改为打开应用详情页
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivityForResult(intent, 111);
        }
    }

    /**
     * 是否允许推送通知
     * @return true:开启，false:关闭
     */
    public static boolean isNotificationAllowed() {
        // Uses the application object, so this static call works even when no fragment is
        // attached.
        return NotificationManagerCompat.from(ApplicationHolder.getApplication()).areNotificationsEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, and the permission itself is checked again. If it is now on,
        // the banner is removed, a sticky NotificationEvent tells other fragments to drop theirs,
        // and a toast is shown.
        if (requestCode == 111) {
            if (isNotificationAllowed()) {
                removeNotificationHint();
                EventBus.getDefault().postSticky(new NotificationEvent());
                ToastUtil.showToast("\u901a\u77e5\u6743\u9650\u5df2\u5f00\u542f");
            }
        }
    }

}
