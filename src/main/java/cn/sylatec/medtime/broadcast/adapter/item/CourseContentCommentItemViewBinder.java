/*
 * Binds the course comment section, which holds a nested EasyRecyclerView of comments, a line of
 * top tags and a post-comment button. Each bind first clears the adapter and hides the tag line.
 * It then fills the tags and comments, or switches the list to its empty layout when there are no
 * comments. The button's visibility follows showCommentBtn, and a tap posts an EmptyToken on the
 * default EventBus for subscribers to handle.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CourseCommentAdapter;
import cn.sylatec.medtime.broadcast.event.EmptyToken;
import cn.sylatec.medtime.model.CourseCommentTotalBean;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程评论模块
 */
public class CourseContentCommentItemViewBinder extends ItemViewBinder<CourseContentCommentItem, CourseContentCommentItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                            ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_course_content_comment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder,
                                    CourseContentCommentItem item) {
        // Resetting first stops a reused holder from showing the previous item's comments or tags.
        holder.adapter.clearItems();
        holder.tvTotalTags.setVisibility(View.GONE);
        CourseCommentTotalBean bean = item.bean;
        if (bean != null && bean.comment_list != null && bean.comment_list.size() > 0) {
            String topTags = "";
            // comment_top_tag_list must be non-null whenever comment_list has entries. For tags a
            // and b the text becomes “a”  “b”, each tag quoted and followed by two spaces.
            for (String tag : bean.comment_top_tag_list) {
                topTags = topTags + "“" + tag + "”" + "  ";
            }
            // An empty tag list leaves the tag line hidden from the reset above.
            if (!TextUtils.isEmpty(topTags)) {
                holder.tvTotalTags.setVisibility(View.VISIBLE);
                holder.tvTotalTags.setText(topTags);
            }

            //评论列表
            holder.adapter.addItems(bean.comment_list);
        } else {
            //评论空状态
            holder.recyclerView.setEmptyView(R.layout.view_course_comment_empty);
            // The empty layout is set and shown only in this branch.
            holder.recyclerView.showEmpty();
        }
        //发表评论入口
        holder.tvDoCourseComment.setVisibility(item.showCommentBtn ? View.VISIBLE : View.GONE);
        holder.tvDoCourseComment.setOnClickListener(view -> EventBus.getDefault().post(new EmptyToken()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        EasyRecyclerView recyclerView;
        TextView tvDoCourseComment;
        TextView tvTotalTags;
        CourseCommentAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View root) {
            recyclerView = root.findViewById(R.id.rv_course_comment);
            tvDoCourseComment = root.findViewById(R.id.tv_do_course_comment);
            tvTotalTags = root.findViewById(R.id.tv_comment_total_tags);

            adapter = new CourseCommentAdapter(root.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

            // Draws a 1-high divider in color_e6e6e6 between comments and none after the last one.
            DividerDecoration dividerDecoration = new DividerDecoration(
                    ContextCompat.getColor(root.getContext(), R.color.color_e6e6e6),
                    1);
            dividerDecoration.setDrawLastItem(false);
            recyclerView.addItemDecoration(dividerDecoration);
            recyclerView.setAdapter(adapter);
        }
    }

}
