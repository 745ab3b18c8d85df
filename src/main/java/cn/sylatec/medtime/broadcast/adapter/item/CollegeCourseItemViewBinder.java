/*
 * Renders organization course cards as a horizontally scrolling row nested inside the outer list.
 * The binder builds that row in code as a padded RecyclerView on a light grey background instead
 * of inflating a layout. The holder attaches the horizontal layout manager, a CourseOrgAdapter and
 * the card spacing once. Each bind then replaces the adapter's contents with the item's org_list.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CourseOrgAdapter;
import cn.sylatec.medtime.broadcast.model.CourseBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import cn.sylatec.medtime.util.DensityUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CollegeCourseItemViewBinder extends ItemViewBinder<CollegeCourseItem, CollegeCourseItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                            ViewGroup parent) {

        Context context = parent.getContext();
        RecyclerView view = new RecyclerView(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5f5f5));
        // Despite its name, hPadding is used as the top and bottom padding. The left padding is
        // 15dp and the right is 0, so the last card can scroll to the edge.
        int hPadding = DensityUtil.dp2px(20.0F);
        view.setPadding(DensityUtil.dp2px(15.0F), hPadding, 0, hPadding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder,
                                    CollegeCourseItem item) {
        holder.setData(item.org_list);
    }

    static class ViewHolder extends BaseViewHolder<List<CourseBean.OrgListBean>> {

        private final CourseOrgAdapter mAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder, which makes the item view itself a
            // RecyclerView.
            RecyclerView rv = (RecyclerView) itemView;
            Context context = itemView.getContext();
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new CourseOrgAdapter(context);
            rv.setAdapter(mAdapter);
            // Adds a 15dp gap to the right of every card, including the last one.
            rv.addItemDecoration(new BlankItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = DensityUtil.dp2px(15.0F);
                }
            });

        }

        /**
         * Clearing before adding stops a reused holder from appending this item's organizations to
         * the previous item's list.
         */
        @Override
        public void setData(List<CourseBean.OrgListBean> data) {
            super.setData(data);
            mAdapter.clearItems();
            mAdapter.addItems(data);
        }
    }
}
