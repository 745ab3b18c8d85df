/*
 * Shows the tags TagUtils reports as not obtained in a drag-to-reorder list and saves the new
 * order when the screen is destroyed. onCreate wraps TagSortAdapter in an adapter from
 * RecyclerViewDragDropManager and attaches the manager, whose listener logs each drag start.
 * onDestroy first reads the adapter's selected ids, then releases the drag manager, the
 * RecyclerView and the wrapped adapter, and passes the ids to saveTagOrder. saveTagOrder stores
 * these tags followed by the obtained ones. For logged-in users it also sends the ids to the
 * server and calls onOrderSaved on success; for guests it calls onOrderSaved at once.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.adapter.TagSortAdapter;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.TagsUpdatedEvent;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TagUtils;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeTagSortActivity extends SwipeBackActivity {

    private RecyclerView recyclerView = null;
    private TagSortAdapter adapter = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private RecyclerView.Adapter wrappedAdapter = null;
    private RecyclerViewDragDropManager dragManager = null;
    /**
     * The same list is handed to TagSortAdapter, and saveTagOrder copies it when storing the
     * order.
     */
    List<TagBean> tags;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SubscribeTagSortActivity.class);
        context.startActivity(intent);
    }

    private final String pageName = "app_p_sort_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_recycleview);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        tags = TagUtils.getUnobtainedTags();
        adapter = new TagSortAdapter(tags);

        dragManager = new RecyclerViewDragDropManager();

        // The drag manager wraps the adapter, and the RecyclerView gets the wrapper rather than
        // the adapter. attachRecyclerView runs only after the layout manager, wrapper and animator
        // are set.
        wrappedAdapter = dragManager.createWrappedAdapter(adapter);
        final DraggableItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);

        recyclerView.setItemAnimator(animator);

        // adding divider line
        recyclerView.addItemDecoration(new com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator(
            android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.shape_sort_list_divider_h), true));

        dragManager.attachRecyclerView(recyclerView);

        dragManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {
                // position indexes adapter.getTags() directly because the list has no header rows.
                TagBean tag = adapter.getTags().get(position);
                EventLogger.logTypedPageEvent(SubscribeTagSortActivity.this, pageName,
                    "app_e_move_sort", String.valueOf(tag.id), "wisdom_domain", tag.name);
            }

            @Override
            public void onItemDragFinished(int from, int to, boolean result) {

            }

            @Override
            public void onItemDragPositionChanged(int from, int to) {

            }

            @Override
            public void onItemDragMoveDistanceUpdated(int from, int to) {

            }
        });

        StatisticsUtil.logEventWithType(this, pageName, null);
    }

    @Override
    public void onPause() {
        // Any drag still in progress is cancelled when the screen pauses.
        dragManager.cancelDrag();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Read before adapter is set to null below, because the ids can't be reached after that.
        String selectedIds = adapter.getSelectedIds();

        // Release order: the drag manager first, then the RecyclerView's animator and adapter,
        // then the wrapper chain.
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
        adapter = null;
        layoutManager = null;

        // An empty id string skips saving and the event. Otherwise the ids of obtained tags from
        // preferences are appended, so "4,7" with obtained tag 12 becomes "4,7,12".
        if (!TextUtils.isEmpty(selectedIds)) {
            for (TagBean t : AppPreferences.getTagList()) {
                if (t.isObtained) selectedIds = selectedIds.concat("," + t.id);
            }

            saveTagOrder(selectedIds);
            EventLogger.logPageView(this, "app_p_sort_department", "app_e_save_sorted_department");
        }

        LogUtils.onPageEnd(this, pageName);
        super.onDestroy();
    }

    private void saveTagOrder(String ids) {
        // The stored list is the sort list followed by the obtained tags, so [A, B] with obtained
        // C is stored as [A, B, C].
        List<TagBean> allTags = new ArrayList<TagBean>(tags);
        for (TagBean t : AppPreferences.getTagList()) {
            if (t.isObtained) allTags.add(t);
        }
        AppPreferences.saveTagList(allTags);

        if (!LoginUtil.isLoggedIn(this)) {  // 不保存到服务器
            onOrderSaved();
            return;
        }

        ApiServices.getService(this).subscribeColumn(ids).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success needs both an HTTP success and a body code of 0; any other response
                // changes nothing.
                if (response.isSuccessful() && response.body().code == 0) onOrderSaved(); // 保存成功
            }

            // A network failure shows no message and posts no event.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Runs for guests right after the local save, or after a server save is accepted. It posts
     * TagsUpdatedEvent and shows a short toast.
     */
    private void onOrderSaved() {
        EventBus.getDefault().post(new TagsUpdatedEvent());
        ToastUtils2.showPlainToastMessage(this, "排序已保存");
    }
}
