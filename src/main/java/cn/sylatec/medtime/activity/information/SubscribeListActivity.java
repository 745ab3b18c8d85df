/*
 * Loads the department tag tree from the server and shows its groups in a ListView where child
 * tags can be selected. Child tags the user already subscribes to, taken from the app-wide cache,
 * are marked as selected. Submitting sends the selected tag ids, sorted and joined with commas,
 * then finishes with RESULT_OK. The tags tree and the adapter are shared by loadTagTree,
 * fetchSubscriptions and markSubscribedTags, and the adapter stays null until the first successful
 * load. The options menu opens SubscribeTagSortActivity.
 */
package cn.sylatec.medtime.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.SubscribeListAdapter;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.event.SubscribeChangedEvent;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.model.TagListMessage;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.TimeFormatter;
import cn.sylatec.medtime.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeListActivity extends BaseActivity {

    ListView listView;

    /**
     * Stays 0 when no group was passed in. In that case nothing is preselected.
     */
    int selectedId;
    /**
     * Read from the "position" extra and passed to setSelection after the tree loads; it defaults
     * to 0, the empty header row.
     */
    int scrollPosition;
    /**
     * Stays null until loadTagTree succeeds. submitSelection ignores taps while it is null, and
     * fetchSubscriptions refreshes it only if it exists.
     */
    SubscribeListAdapter adapter;

    /**
     * Top-level groups, each holding child tags. Replaced on every successful load;
     * markSubscribedTags and the preselection loop change its children in place.
     */
    List<TagBean> tags;

    /**
     * 加载科室列表
     */
    private void loadTagTree() {

        //loading
        progressDialog = DialogUtil.showLoadingDialog(this);
        // The loading dialog is dismissed first thing in both onResponse and onFailure, so an HTTP
        // error or a network failure also clears it.
        ApiClient.getService(this).getTagTree(ApiParams.getCommonParams()).enqueue(new Callback<TagListMessage>() {
            @Override
            public void onResponse(Call<TagListMessage> call, Response<TagListMessage> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!response.isSuccessful()) {
                    return;
                }
                TagListMessage message = response.body();
                if (message != null && message.success) {
                    if (message.list != null && !message.list.isEmpty()) {
                        // Only the children of the first top-level entry are used; they become the
                        // groups shown in the list.
                        tags = TimeFormatter.convertTags(message.list.get(0).children);
                        //add 选中状态
                        if (selectedId != 0 && tags != null) {
                            for (TagBean group : tags) {
                                // Besides the group passed in as selectedId, group 576 is always
                                // preselected whenever any selectedId was given. For example,
                                // entering with 578 sets isSub on every child of groups 576 and
                                // 578.
                                if (group.id == 576 || group.id == selectedId) {
                                    List<TagBean> sublist = group.children;
                                    for (TagBean sub : sublist) {
                                        sub.isSub = true;
                                    }
                                }
                            }
                        }
                        // Runs after preselection and only sets flags, so preselected children
                        // stay selected. Already-subscribed children also receive their cached
                        // position, which submitSubscriptions later sorts by.
                        markSubscribedTags();
                        adapter = new SubscribeListAdapter(SubscribeListActivity
                                .this, tags);
                        listView.setAdapter(adapter);

                        //滚动定位到指定位置
                        listView.setSelection(scrollPosition);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagListMessage> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * 提交订阅
     */
    private void submitSubscriptions(List<TagBean> tagList) {

        // sort
        Collections.sort(tagList, new Comparator<TagBean>() {
            @Override
            public int compare(TagBean lhs, TagBean rhs) {
                if (lhs.position > rhs.position)
                    return -1;
                else if (lhs.position < rhs.position)
                    return 1;
                return 0;
            }
        });
        List<Integer> ids = new ArrayList<Integer>();
        for (TagBean selectedItem : tagList) {
            ids.add(selectedItem.id);

        }
        //科室ID
        String tagIds = TextUtils.join(",", ids);
        Call<CMSBaseMessage> call = ApiClient.getService(this).updateSubscribedTags(tagIds, ApiParams.getCommonParams());
        call.enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(retrofit2.Call<CMSBaseMessage> call, retrofit2.Response<CMSBaseMessage> response) {

                if (!response.isSuccessful()) return;
                CMSBaseMessage message = response.body();
                if (message != null) {
                    if (message.success) {
                        // The SubscribeChangedEvent lets EventBus subscribers react to the new
                        // subscription set. RESULT_OK then makes SubscribeIndexActivity close too.
                        EventBus.getDefault().post(new SubscribeChangedEvent());
                        ToastUtil.showSuccess(SubscribeListActivity.this, R.string.tip_modify_doctor_success);
                        setResult(RESULT_OK);
                        finish();
                    } else if (message.tokenExpire()) {
                        ToastUtil.showError(SubscribeListActivity.this, R.string.tip_token_expire);
                        startLogin();
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

            }
        });
    }


    final void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_dialog_title_default);
        builder.setMessage(R.string.lbl_category_manage_dialog);
        builder.setPositiveButton(R.string.btn_continue_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.btn_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving without saving still returns RESULT_OK, so the index screen closes as
                // well.
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onLoggedIn() {
        // After a login only the subscribed tags are fetched, not the tag tree.
        fetchSubscriptions();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_list);

        // 进入时科室
        if (getIntent().getExtras() != null) {

            // Both extras default to 0, which means nothing is preselected and the list is not
            // scrolled.
            selectedId = getIntent().getIntExtra("selectedItem", 0);
            scrollPosition = getIntent().getIntExtra("position", 0);

        }
        listView = (ListView) findViewById(R.id.list_view);
        // The empty header and footer views shift adapter rows down by one list index. This is why
        // the scroll position received from the index screen counts the header.
        listView.addHeaderView(new View(this));
        listView.addFooterView(new View(this));
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnsavedDialog();
            }
        });
        findViewById(R.id.bt_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user is not logged in, the login flow starts and the method returns
                // without submitting anything.
                if (!MyApplication.getInstance().isLoggedIn()) {
                    loginFromSource(getString(R.string.lbl_login_for_subscribe_modify));
                    return;
                }
                submitSelection();
            }
        });
        loadTagTree();
    }

    final void submitSelection() {
        // Taps made before the tag tree has loaded do nothing.
        if (adapter == null) return;
        List<TagBean> tagList = adapter.getSelectedTags();
        // 至少需要选择一个科室
        if (tagList == null || tagList.size() <= 0) {
            // An empty selection only shows the "select at least one" dialog, and no request is
            // sent.
            callDialog();
        } else {
            submitSubscriptions(tagList);
        }
    }

    private void callDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_title_default);
        dialog.setMessage(R.string.tip_select_at_least_one);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void fetchSubscriptions() {

        Call<TagListMessage> call = ApiClient.getService(this).getSubscribedTags(ApiParams.getCommonParams());
        call.enqueue(new Callback<TagListMessage>() {
            @Override
            public void onResponse(retrofit2.Call<TagListMessage> call, retrofit2.Response<TagListMessage> response) {

                if (!response.isSuccessful()) return;
                TagListMessage message = response.body();
                if (message != null) {
                    if (message.success) {

                        // The server's subscribed list is converted and stored in the app-wide
                        // cache, which markSubscribedTags reads back and SubscribeTagSortActivity
                        // uses as its list.
                        List<TagBean> data = TimeFormatter.convertTags(message.list);
                        //缓存
                        MyApplication.getInstance().setSubscribedTags(data);
                        //标记
                        markSubscribedTags();
                        // If the tree has not loaded yet, the cached tags are applied later, when
                        // loadTagTree calls markSubscribedTags.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    } else if (message.tokenExpire()) {
                        ToastUtil.showError(SubscribeListActivity.this, R.string.tip_token_expire);
                        startLogin();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TagListMessage> call, Throwable t) {

            }
        });
    }

    /**
     * 在当前列表中标记已订阅的项目
     */
    final void markSubscribedTags() {
        List<TagBean> cacheList = MyApplication.getInstance().getSubscribedTags();
        // The cache is used by calling isEmpty, so it must not be null. This method only sets
        // flags and never clears them, so tags unsubscribed elsewhere keep their old isSub value.
        if (cacheList.isEmpty()) return;
        if (tags == null) return;
        // Compares every child of every group with every cached tag by id, and copies the cached
        // position so the submit sort keeps the user's order.
        for (TagBean normal : tags) {
            if (normal.children == null) continue;
            for (TagBean child : normal.children) {
                for (TagBean hit : cacheList) {
                    if (hit.id == child.id) {
                        child.isSub = true;
                        child.position = hit.position;

                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info_subscribe_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_sort_subscribe:
                // The sort screen is started without expecting a result; it saves its own order
                // when it is destroyed.
                Intent intent = new Intent(this, SubscribeTagSortActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "app_p_my_department" page started in onResume; the "app_p_home_page" parameter
        // there is sent as this page's source.
        LogUtils.onPageEnd(this, "app_p_my_department");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.logEventWithType(this, "app_p_my_department",
                PageNameUtil.getPageParams("app_p_home_page"));
    }
}
