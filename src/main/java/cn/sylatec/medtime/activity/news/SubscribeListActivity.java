/*
 * Lets the user pick subscribed tags from a server-fetched, two-level tag list, then saves the
 * choice locally and, when logged in, on the server. onCreate builds the list with a header and an
 * empty footer, wires the two title buttons and calls loadTags, whose result reaches onTagsLoaded
 * and fills the tags list the adapter shows. The right button runs saveSelection and then
 * saveTags, which sorts and stores the picks and ends in notifyAndFinish once the save is
 * accepted. Logging in through the left button leads to onLoggedIn, which merges the user's server
 * subscriptions and re-marks the same list. In the startup flow, the left button, back press and
 * notifyAndFinish each post StartUpFinishEvent.
 */
package cn.sylatec.medtime.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.adapter.SubscribeAdapter;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.SubscriptionUpdatedEvent;
import cn.sylatec.medtime.domain.wrapper.TagsUpdatedEvent;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.tracking.StartUpFinishEvent;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ProgressDialogUtil;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TagUtils;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeListActivity extends SwipeBackActivity {

    private TextView leftButton;
    /**
     * True only when opened through launchFromStartUp. It hides the action bar, applies default
     * subscriptions, changes the right-button label and makes the exits post StartUpFinishEvent.
     */
    private boolean isFromStartUp;
    private SubscribeAdapter adapter;
    /**
     * One list instance is shared with the adapter and filled in place, so notifyDataSetChanged is
     * enough to refresh the view.
     */
    private List<TagBean> tags = new ArrayList<>();
    private ListView listView;

    /**
     * Row to scroll to once the tags load; it is 0 when the launch extra is absent.
     */
    private int position;

    /**
     * Carries only the startup flag, so position stays 0.
     */
    public static void launchFromStartUp(Context context, boolean isFromStartUp) {
        Intent intent = new Intent(context, SubscribeListActivity.class);
        intent.putExtra("isFromStartUp", isFromStartUp);
        context.startActivity(intent);
    }

    /**
     * Starts the screen outside the startup flow, carrying the row to scroll to after loading.
     */
    public static void launch(Context context, int selectedItem, int position) {
        Intent intent = new Intent(context, SubscribeListActivity.class);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private final String pageName = "app_p_field_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_list);
        // Extras are read only when present; otherwise position stays 0 and the startup flag stays
        // false.
        if (getIntent().getExtras() != null) {
            position = getIntent().getIntExtra("position", 0);
            isFromStartUp = getIntent().getBooleanExtra("isFromStartUp", false);
        }

        if (isFromStartUp && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        listView = (ListView) findViewById(R.id.listview);
        // The header is inflated against the ListView without attaching it, so it gets list layout
        // params. Because a header is added, ListView counts it as row 0, and the later
        // setSelection(position) uses that indexing.
        View head = getLayoutInflater().inflate(R.layout.view_subscrible_head, listView, false);
        listView.addHeaderView(head);
        // An empty footer, with footer dividers enabled below, gives a divider under the last tag
        // row.
        listView.addFooterView(new View(this));
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);

        leftButton = (TextView) findViewById(R.id.btn_left);
        // The left button leads to login when not in the startup flow, so it is hidden for a user
        // who is already logged in. onLoggedIn hides it later for users who log in from here.
        if (LoginUtil.isLoggedIn(this)) {
            leftButton.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_left).setOnClickListener(this::onLeftButtonClick);

        TextView btn_right = (TextView) findViewById(R.id.btn_right);
        // The startup flow shows a start label and the normal flow shows a save label; both run
        // the same save.
        btn_right.setText(isFromStartUp ? "开始使用" : "保存");
        btn_right.setOnClickListener(this::onRightButtonClick);

        adapter = new SubscribeAdapter(this, tags);
        listView.setAdapter(adapter);

        loadTags();
        StatisticsUtil.logEventWithType(this, "app_p_field_list", null);
    }

    private void onLeftButtonClick(View v) {
        if (isFromStartUp) {
            // MainActivity is started from the first activity held by ActivityStack, not from this
            // one, which finishes right after.
            openMainPage((Activity) ActivityStack.getActivities().getFirst());
            EventBus.getDefault().post(new StartUpFinishEvent());
            finish();
        } else {
            startLogin();
        }
    }

    /**
     * Opens the main page (MainActivity) from the given activity.
     */
    private void openMainPage(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    private void onRightButtonClick(View v) {
        saveSelection();
        EventLogger.logPageView(this, pageName, "app_e_keep_detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sort) {
            SubscribeTagSortActivity.launch(this);
            EventLogger.logPageView(this, pageName, "app_e_sort_list");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadTags() {
        // progressDialog is inherited. It is dismissed in the server-error callback, in the
        // network-error callback and in onTagsLoaded, so each outcome of the fetch closes it.
        progressDialog = ProgressDialogUtil.showLoadingDialog(this);
        addSubscription(ApiServices.getService(this).fetchColumnList()
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        super.onNetworkError(throwable);
                        progressDialog.dismiss();
                    }
                })).subscribe((Action1<List>) list -> {
                    onTagsLoaded(list);
                }));
    }

    private void onTagsLoaded(List list) {
        progressDialog.dismiss();
        // In the startup flow, each child tag starts subscribed only when is_default_sub is 1, and
        // parent tags are left as they are. This runs before markSubscribed below, which then
        // works on the whole list.
        if (isFromStartUp) {
            for (TagBean parent : ((List<TagBean>) list)) {
                if (parent.children != null) for (TagBean child : parent.children) {
                    child.isSub = child.is_default_sub == 1;
                }
            }
        }
        // The list is appended to, not replaced. loadTags runs once from onCreate, so the list
        // starts empty.
        if (list != null) tags.addAll(list);

        TagUtils.markSubscribed(tags);
        adapter.notifyDataSetChanged();
        listView.setSelection(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This resume/pause pair tracks a page name of its own, separate from the create/destroy
        // pair that uses pageName.
        StatisticsUtil.logEventWithType(this, "app_p_my_department",
                PageParams.myDepartment(this, "app_p_home_page"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page whose event was logged in onResume.
        LogUtils.onPageEnd(this, "app_p_my_department");
    }

    /**
     * An empty or null selection shows an alert that can't be cancelled and whose OK button only
     * closes it. Nothing is saved and the screen stays open.
     */
    private void saveSelection() {
        List<TagBean> subscribedTags = adapter.getSubscribedTags();
        if (subscribedTags != null && subscribedTags.size() > 0) {
            saveTags(subscribedTags);
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_alert);
            builder.setMessage(R.string.information_rss_saved_none);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void saveTags(List<TagBean> subscribedTags) {
        // Orders the picks by descending position, so positions 1, 3, 2 become 3, 2, 1. Equal
        // positions keep their order because Collections.sort is stable.
        Collections.sort(subscribedTags, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPosition((TagBean) lhs, (TagBean) rhs);
            }

            public int compareByPosition(TagBean lhs, TagBean rhs) {
                if (lhs.position > rhs.position) {
                    return -1;
                } else if (lhs.position < rhs.position) {
                    return 1;
                }

                return 0;
            }
        });
        // The updated list is stored locally before the login check, so the local order is kept
        // even if the server save below fails.
        List<TagBean> newTags = TagUtils.updateTags(subscribedTags);
        AppPreferences.saveTagList(newTags);

        if (!LoginUtil.isLoggedIn(this)) {  // 不保存到服务器
            notifyAndFinish();
            return;
        }

        // 拼成字符串
        List ids = new ArrayList<>();
        for (TagBean tagBean : newTags) ids.add(tagBean.id);

        String str = TextUtils.join(",", ids);

        // 追加已获得的标签
        for (TagBean tagBean : AppPreferences.getTagList()) {
            // Obtained tags are read back from the stored list written above and appended. For
            // example, ids 5 and 9 join to "5,9", and an obtained tag with id 12 makes "5,9,12".
            if (tagBean.isObtained) str = str.concat("," + tagBean.id);
        }

        // The screen closes only on an HTTP success whose body code is 0. Any other response leaves
        // it open with no message; a failure shows a short message and leaves it open.
        ApiServices.getService(this).subscribeColumn(str)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call,
                            Response<BaseResponse> response) {
                        if (response.isSuccessful()) {
                            BaseResponse responseBody = response.body();
                            if (responseBody != null && responseBody.code == 0) {
                                notifyAndFinish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                        Toast.makeText(SubscribeListActivity.this, "保存失败，请检查网络后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts both update events and then finishes the screen. Used by the guest path and by an
     * accepted server save.
     */
    private void notifyAndFinish() {
        EventBus.getDefault().post(new TagsUpdatedEvent());
        EventBus.getDefault().post(new SubscriptionUpdatedEvent());

        if (isFromStartUp) EventBus.getDefault().post(new StartUpFinishEvent()); // 消息从StartUpActivity来时才发
        finish();
    }

    @Override
    protected void onLoggedIn() {
        loadLocalTags();
        leftButton.setVisibility(View.GONE);
    }

    private void loadLocalTags() {
        // Errors use the default unwrap handling, and no progress dialog is shown for this fetch.
        addSubscription(ApiServices.getService(this).fetchUserSubscribedColumns().compose(RxTransformers.unwrapResponseDefault(this))
                .subscribe((Action1<List>) list -> {
                    applyLocalTags(list);
                }));
    }

    private void applyLocalTags(List list) {
        // mergeTags receives only the server list; markSubscribed then re-marks the displayed tags
        // before the adapter refreshes.
        TagUtils.mergeTags(list);
        TagUtils.markSubscribed(tags);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first, and the startup flow then also gets StartUpFinishEvent,
        // as with the left button.
        super.onBackPressed();
        if (isFromStartUp) EventBus.getDefault().post(new StartUpFinishEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page whose statistics event was logged in onCreate under the same name.
        LogUtils.onPageEnd(this, pageName);
    }
}
