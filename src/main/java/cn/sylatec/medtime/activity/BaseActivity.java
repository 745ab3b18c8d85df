/*
 * Base screen that keeps a process-wide list of open activities, wires analytics and bug-report
 * hooks into the lifecycle, and holds every Rx subscription in one composite that onDestroy
 * releases. Login runs through startLogin, which opens the sign-in screen with request code 8888.
 * onActivityResult catches that code and, on success, refreshes account data, posts login events
 * and calls the onLoggedIn hook; a cancel calls onLoginCanceled instead. onResume sends the user
 * back to the splash route whenever storage-write permission is missing. Touches also hide the
 * soft keyboard when they fall outside a focused text field.
 */
package cn.sylatec.medtime.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sylatec.medtime.AppConfig;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.LikeIdBean;
import cn.sylatec.medtime.domain.model.WisdomUserInfo;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.AccountChangeEvent;
import cn.sylatec.medtime.domain.wrapper.LoginEvent;
import cn.sylatec.medtime.domain.wrapper.UserInfoChangedEvent;
import cn.sylatec.medtime.model.IdxyerUserBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.storage.UserSession;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.util.ClickFilter;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.InviteHelper;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.library.gpush.GPushHelper;
import cn.sylatec.library.invite.complete.InviteCompleteHelper;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.http.UserInfoRequest;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.bugtags.library.Bugtags;
import com.github.fendarel.core.Router;

import rx.Subscription;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends HandlerActivity {
    private boolean wechatSynced = false;
    /**
     * Subclasses show this dialog; onPause dismisses it so it is not left showing once the screen
     * leaves the foreground.
     */
    protected ProgressDialog progressDialog;
    /**
     * Every request started through addSubscription lands here, so all of them are unsubscribed
     * together in onDestroy.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public BaseActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        // Registered here and removed in onDestroy, so the list holds only activities that have
        // not been destroyed.
        ActivityStack.getActivities().add(this);
        disablePermanentMenuKey();
        AppUtil.setLightStatusBar(this, getWindow().getDecorView());
    }

    // Makes the overflow menu show even on devices with a hardware menu key
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The flag is a private static field reached by reflection; if it is missing,
            // getDeclaredField throws and the catch leaves the menu behavior unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    protected void onPause() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        // The source is cleared on every pause and set again from the intent extras in onResume,
        // so it only describes the screen in front.
        AppConfig.setSource(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String source = extras.getString("source");
            String wisdomSourceOut = extras.getString("wisdomSourceOut");
            // The source is overwritten even when the extra is absent (null), but wisdomSourceOut
            // below is only replaced by a non-empty value and otherwise keeps its earlier setting.
            AppConfig.setSource(source);
            if (!TextUtils.isEmpty(wisdomSourceOut)) {
                AppConfig.setWisdomSourceOut(wisdomSourceOut);
            }
        }
        boolean hasPermissions = PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!hasPermissions) {
            // Without the permission the app restarts at the splash route; NEW_TASK plus
            // CLEAR_TASK drops the current back stack and finish() closes this screen.
            Intent intent = Router.resolveIntentFromUrl(this, "example-app://splash");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8888 is the request code startLogin uses, so this branch only sees results from the
        // sign-in screen; any other code goes to the superclass.
        if (requestCode == 8888) {
            if (resultCode == RESULT_OK) {
                // After a successful sign-in these steps refresh invite binding, report the user,
                // reload profile data and push pending likes; each request runs on its own and
                // none waits for another.
                InviteHelper.loadBindInfo(this, subscriptions, false);
                reportUserId();
                loadSsoUserInfo();
                fetchUserInfo();
                syncLikeIds();
                if (LoginUtil.isLoggedIn(this)) {
                    InviteCompleteHelper.completeInvite(this);
                }
                // Both events go out before onLoggedIn, so subscribers elsewhere learn of the new
                // account before this screen's own hook runs.
                EventBus.getDefault().post(new LoginEvent());
                EventBus.getDefault().post(new AccountChangeEvent());
                onLoggedIn();
                if (!wechatSynced) {
                    EventLogger.logPageClick(this, "app_e_bindwechat_sync_account_info", "");
                }
                // Cached ad data is dropped and push is registered again, so both are tied to the
                // newly signed-in account.
                AdIds.clearAdCache(this);
                GPushHelper.register(this);
            } else {
                onLoginCanceled();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void fetchUserInfo() {
        // Skipped when no user is signed in; the subscription joins the composite so it is
        // released if the screen is destroyed first.
        if (LoginUtil.isLoggedIn(this)) {
            addSubscription(ApiServices.getService(this).fetchUserProfile()
                    .compose(RxTransformers.withErrorHandling(this, null))
                    .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                        saveAvatar(response);
                    }));
        }
    }

    private static void saveAvatar(BaseResponse response) {
        // A null response or empty data leaves the stored avatar URL as it was; data is cast to
        // WisdomUserInfo.
        if (response != null && response.data != null) {
            AppPreferences.setUserAvatarUrl(((WisdomUserInfo) response.data).avatar);
        }
    }

    private void syncLikeIds() {
        // Pending like ids are read and cleared in one call, so they are sent only once; nothing
        // is sent when none are pending.
        LikeIdBean likeIdBean = AppPreferences.getAndClearLikeIds();
        if (likeIdBean != null) {
            // Both id collections are sent as their toString() forms.
            String article_ids = likeIdBean.article_ids.toString();
            String meet_ids = likeIdBean.meeting_ids.toString();
            addSubscription(ApiServices.getService(this).synchronizeLikes(meet_ids, article_ids)
                    .compose(RxTransformers.withErrorHandling(this, null))
                    .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                        handleLikeResponse(response);
                    }));
        }
    }

    private void loadSsoUserInfo() {
        UserInfoRequest.load(BaseActivity.this, new UserInfoRequest.UserInfoCallback() {
            @Override
            public void onSuccess(IdxyerUserBean bean) {
                // On success the session user is replaced and UserInfoChangedEvent tells listeners
                // to reread it; failure and completion do nothing.
                UserSession.getInstance().setUser(bean);
                EventBus.getDefault().post(new UserInfoChangedEvent());
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Hook called after a successful sign-in and all the post-login steps; subclasses override it
     * to reload their own content.
     */
    protected void onLoggedIn() {

    }

    protected void onLoginCanceled() {

    }

    private void reportUserId() {
        // The username is sent in a fire-and-forget call; both callbacks are empty, so the outcome
        // is neither checked nor retried.
        ApiClients.getApiService(this).activateUser(LoginUtil.getUsername(this)).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
            }
        });
    }

    public void startLogin() {
        startLogin((Activity) null);
    }

    public void startLogin(Activity activity) {
        // The stored session is cleared before the sign-in screen opens, so the user counts as
        // signed out until a new login succeeds.
        LoginUtil.clearSession(this);
        Intent intent = new Intent(this, SSOLoginActivity.class);
        // When another activity is given, the 8888 result goes to that activity's onActivityResult
        // rather than this one's.
        if (activity != null) {
            activity.startActivityForResult(intent, 8888);
        } else {
            startActivityForResult(intent, 8888);
        }
        EventLogger.logPageView(this, "app_p_my_account", "app_e_click_login");
    }

    public void loginFromSource(String source) {
        startLogin();
    }

    /**
     * Default reaction when a feature needs a signed-in user; subclasses may override it.
     */
    protected void onLoginRequired(String source) {
        startLogin();
    }

    private static void handleLikeResponse(BaseResponse response) {

    }

    public void addSubscription(Subscription subscription) {
        // Null subscriptions are ignored, so callers can pass a result without checking it.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        if (ActivityStack.getActivities().contains(this)) {
            ActivityStack.getActivities().remove(this);
        }
        // releases all held subscriptions
        subscriptions.clear();
        // Subscriptions are cleared before super.onDestroy, so no callback reaches this activity
        // after destruction begins.
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so a drag does not hide the keyboard over
        // and over.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v
                        .getWindowToken(), 0);
            }
        }
        Bugtags.onDispatchTouchEvent(this, ev);
        // When ClickFilter rejects the event, super.dispatchTouchEvent is never called and no view
        // receives it; the bug-report hook above still sees every event.
        return ClickFilter.shouldHandleTouch(ev) && super.dispatchTouchEvent(ev);
    }

    /**
     * A touch counts as outside when its raw Y lies outside the focused field's vertical span; for
     * example, a field at top 200 with height 100 treats Y 350 as outside and Y 250 as inside. Any
     * other focused view, or none, returns false.
     */
    private boolean isTouchOutside(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(ev.getRawY() > top && ev.getRawY() < bottom);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        // The cast is unchecked; a wrong T only fails with ClassCastException where the result is
        // assigned.
        return (T) super.findViewById(resId);
    }

    /**
     * Starts the given screen with the bundle as its extras.
     */
    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
