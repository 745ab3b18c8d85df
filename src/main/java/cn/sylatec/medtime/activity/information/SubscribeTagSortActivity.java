/*
 * Lets the user reorder the cached subscribed tags by dragging them in a RecyclerView managed by
 * RecyclerViewDragDropManager. The order is saved only when the activity is destroyed. onDestroy
 * reads the adapter's order string, releases the drag and adapter objects, and then, if the string
 * is not empty, sends it to the server and records the save through SearchHistoryUtil. A
 * successful response posts SubscribeChangedEvent and shows a toast.
 */
package cn.sylatec.medtime.activity.information;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.SubscribeTagSortAdapter;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.event.SubscribeChangedEvent;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SubscribeTagSortActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerViewDragDropManager dragManager;
    private SubscribeTagSortAdapter sortAdapter;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private void saveSortOrder(String tagIds) {
        Call<CMSBaseMessage> call = ApiClient.getService(this).updateSubscribedTags(tagIds, ApiParams.getCommonParams());
        call.enqueue(new retrofit2.Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {

                // Any HTTP-successful response counts as saved, and the response body is not read.
                if (!response.isSuccessful()) return;
                EventBus.getDefault().post(new SubscribeChangedEvent());
                ToastUtil.show(SubscribeTagSortActivity.this, "排序已保存");
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_tag_sort);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sort_tag);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // This comes from the same app-wide cache that SubscribeListActivity fills in
        // fetchSubscriptions.
        List<TagBean> list = MyApplication.getInstance().getSubscribedTags();
        //set adapter
        sortAdapter = new SubscribeTagSortAdapter(list);
        dragManager = new RecyclerViewDragDropManager();
        // The RecyclerView must be given this wrapper, not sortAdapter; sortAdapter keeps the data
        // and produces the order string.
        wrappedAdapter = dragManager.createWrappedAdapter(sortAdapter);
        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(itemAnimator);
        //分割线
        SimpleListDividerDecorator dividerItemDecoration = new SimpleListDividerDecorator(
                ContextCompat.getDrawable(this, R.drawable.item_dragging_active_state), true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Attached only after the layout manager, wrapped adapter and animator are set on the
        // RecyclerView.
        dragManager.attachRecyclerView(recyclerView);
        SearchHistoryUtil.markSortOpened(this);
    }

    @Override
    protected void onDestroy() {

        // The order is read before sortAdapter is set to null further down. Moving this line after
        // that step would fail.
        String sortOrder = sortAdapter.getSortOrder();
        if (dragManager != null) {
            dragManager.release();
            dragManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        sortAdapter = null;
        layoutManager = null;
        //提交
        if (!TextUtils.isEmpty(sortOrder)) {
            saveSortOrder(sortOrder);
            SearchHistoryUtil.markSortSaved(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancels any drag still in progress before the screen leaves the foreground. dragManager
        // is set in onCreate and is cleared only in onDestroy.
        dragManager.cancelDrag();
        LogUtils.onPageEnd(this, "app_p_sort_department");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "app_p_my_department" parameter names the list screen that opens this one as the
        // page source.
        StatisticsUtil.logEventWithType(this, "app_p_sort_department",
                PageNameUtil.getPageParams("app_p_my_department"));
    }
}
