/*
 * Shows course comments in a RecyclerView with a single view type. onCreateViewHolder and
 * onBindViewHolder hand off to createCommentHolder and bindCommentHolder. Binding fills the
 * avatar, relative time, expandable comment text with the comment's tags appended at the end,
 * rating and commenter id. Expanding the text logs a statistics event.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.model.CourseCommentBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CourseCommentAdapter extends BaseRecyclerAdapter {

  public CourseCommentAdapter(Context context) {
    super(context);
  }

  public CommentViewHolder createCommentHolder(ViewGroup parent, int type) {
    return new CommentViewHolder(parent, R.layout.adapter_course_comment);
  }

  public void bindCommentHolder(final CommentViewHolder holder, int position) {
    // Every item must be a CourseCommentBean or the cast fails.
    final CourseCommentBean comment = (CourseCommentBean) getItem(position);
    ImageLoader.loadImage(getContext(), comment.photo_url, holder.avatarView);
    // created_time is parsed, then shown as a relative date.
    holder.timeView.setText(DateFormatUtils.formatRelativeDateCn(DateFormatUtils.parseDateTime(comment.created_time), false));
    holder.contentView.setEndExpandTextColor(ContextCompat.getColor(getContext(),
        R.color.color_7c6cd9));
    holder.contentView.bind(comment);
    holder.contentView.setContent(comment.content);
    if (comment.tags != null && comment.tags.size() > 0) {
      // Each tag is wrapped in curly quotes with a space on both sides; tags a and b give " “a”
      // “b” ".
      String tagStr = "";
      for (String tag : comment.tags) {
        tagStr += " \u201c" + tag + "\u201d ";
      }
      holder.contentView.setEndExpendContent(tagStr);
    } else {
      // Reset to empty so a recycled holder does not keep the previous comment's tags.
      holder.contentView.setEndExpendContent("");
    }
    holder.ratingBar.setRating(comment.score);
    holder.commentatorView.setText(comment.dxy_id);

    // Set on every bind so the listener captures the comment currently in this holder.
    holder.contentView.setExpandOrContractClickListener(new ExpandableTextView.OnExpandOrContractClickListener() {
      @Override
      public void onClick(StatusType status) {
        // Only expanding is logged, not collapsing; the comment id is the item and content_id is
        // sent as p_course_id.
        if (status == StatusType.STATUS_EXPAND) {
          // 展开的时候进行打点
          EventLogger.logPageEventExtNoType(holder.itemView.getContext(),
              "app_p_bc_course",
              "app_e_bc_show_comment",
              String.valueOf(comment.id), "bc_comment", EventLogger.newSingleParam("p_course_id",
                  comment.content_id + ""));
        }
      }
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored because there is only one row layout.
    return createCommentHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindCommentHolder((CommentViewHolder) holder, position);
  }

  /**
   * Looks up its child views once, when the holder is created, so binding only sets values.
   */
  static class CommentViewHolder extends BaseViewHolder<CourseCommentBean> {

    ImageView avatarView;
    MaterialRatingBar ratingBar;
    TextView timeView;
    ExpandableTextView contentView;
    //评论用户
    TextView commentatorView;

    public CommentViewHolder(ViewGroup parent, int itemViewId) {
      super(parent, itemViewId);
      initViews();
    }

    private void initViews() {
      avatarView = itemView.findViewById(R.id.iv_comment_avatar);
      ratingBar = itemView.findViewById(R.id.mrb_course_content);
      timeView = itemView.findViewById(R.id.tv_comment_time);
      contentView = itemView.findViewById(R.id.tv_course_comment);
      commentatorView = itemView.findViewById(R.id.tv_commentator);
    }
  }

}
