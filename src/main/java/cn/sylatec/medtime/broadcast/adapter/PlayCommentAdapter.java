/*
 * Lists the comments on a play screen, one row per PlayCommentBean, showing the avatar, sender
 * name, content with emoji tags replaced, and a relative time in Chinese. The adapter only creates
 * holders, and its base class passes each item to the holder's setData, which casts it and binds
 * the views.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.model.PlayCommentBean;
import cn.sylatec.medtime.broadcast.util.EmojiUtils;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.ImageLoader;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Date;

public class PlayCommentAdapter extends RecyclerArrayAdapter<PlayCommentBean> {

    public PlayCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayCommentViewHolder(parent, R.layout.adapter_play_comment);
    }

    /**
     * The holder is typed on Object, so setData casts each item. Any item that is not a
     * PlayCommentBean throws ClassCastException.
     */
    static class PlayCommentViewHolder extends BaseViewHolder<Object> {

        private ImageView avatarView;
        private TextView commentatorView;
        private TextView commentTimeView;
        private TextView commentContentView;

        public PlayCommentViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            avatarView = $(R.id.iv_comment_avatar);
            commentatorView = $(R.id.tv_commentator);
            commentTimeView = $(R.id.tv_comment_time);
            commentContentView = $(R.id.tv_course_comment);
        }

        @Override
        public void setData(Object data) {
            bind((PlayCommentBean) data);
        }

        public void bind(PlayCommentBean data) {
            ImageLoader.loadImageWithScheme(getContext(), data.avatar, avatarView);
            commentatorView.setText(data.sender_name);
            commentContentView.setText(EmojiUtils.replaceEmojiTags(data.content));
            // created_at counts seconds and Date expects milliseconds. The 1000L literal keeps the
            // product in long arithmetic so that large values cannot overflow int.
            String date = DateFormatUtils.formatRelativeDateCn(new Date(data.created_at * 1000L), true);
            commentTimeView.setText(date);
        }
    }

}
