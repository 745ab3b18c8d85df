/*
 * Renders a live chat list in which the user's own messages use a right-aligned layout and all
 * others use a left-aligned one. `getItemViewType` picks the layout, and each holder's `bind`
 * fills it. `bind` reads the previous item to decide whether to show a timestamp. It also rewrites
 * the bean's `time` to seconds and trims `sender` and `answer` in place. As a result, later binds
 * and neighbouring rows see the normalized values.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.model.PlayChatBean;
import cn.sylatec.medtime.broadcast.util.EmojiUtils;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.widget.SuperTextView2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayChatAdapter extends BaseRecyclerAdapter<PlayChatBean, PlayChatAdapter.PlayChatViewHolder> {

    public PlayChatAdapter(Context context) {
        super(context);
    }

    @Override public PlayChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1, which `getItemViewType` returns for the user's own messages, selects the
        // right-hand layout.
        return new PlayChatViewHolder(parent, viewType == 1
                ? R.layout.adapter_play_chat_right
                : R.layout.adapter_play_chat_left);
    }

    @Override public void onBindViewHolder(PlayChatViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override public int getItemViewType(int position) {
        PlayChatBean bean = getItem(position);
        return bean.isSelf ? 1 : 0;
    }

    /**
     * The view fields are looked up in field initializers; these run after the base constructor
     * has inflated the layout, so `$` finds the views.
     */
    static class PlayChatViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {

        TextView contentView = (TextView) $(R.id.tv_chat_content);
        TextView timeView = (TextView) $(R.id.tv_chat_time);
        TextView senderView = (TextView) $(R.id.tv_chat_sender);
        SuperTextView2 identityTag = (SuperTextView2) $(R.id.stv_identity);
        ImageView avatarView = (ImageView) $(R.id.default_avator);

        /**
         * Bridges the base holder's data callback to `bind`, so both binding paths render the same
         * way.
         */
        @SuppressLint("SetTextI18n") @Override public void setData(Object data) {
            PlayChatBean bean = (PlayChatBean) data;
            bind(bean);
        }

        public PlayChatViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            // Keeps this holder out of RecyclerView's recycled pool, so each holder is never
            // reused for another message.
            setIsRecyclable(false);
        }

        @SuppressLint("SetTextI18n") public void bind(PlayChatBean bean) {
            PlayChatAdapter ownerAdapter = (PlayChatAdapter) getOwnerAdapter();

            contentView.setText(EmojiUtils.replaceEmojiTags(bean.content));
            long prevTime;
            // The first message has no predecessor, so the current time in seconds stands in for
            // the previous time.
            if (getDataPosition() < 1) {
                prevTime = System.currentTimeMillis() / 1000L;
            } else {
                PlayChatBean prev = ownerAdapter.getItem(getDataPosition() - 1);
                final String pV = String.valueOf(prev.time);
                // Converts the previous item's time to seconds based on its digit count: 13 digits
                // (milliseconds) are divided by 1,000, and 16 digits (microseconds) by 1,000,000.
                // 7 digits are multiplied by 1,000, and any other length is used unchanged.
                prevTime = pV.length() == 7 ? prev.time * 1000L
                        : pV.length() == 13 ? prev.time / 1000L
                        : pV.length() == 16 ? prev.time / 1000L / 1000L
                        : prev.time;
            }
            // Normalizes this bean's time in place with the same digit rules. Each of the three
            // converted forms comes out at 10 digits, so rebinding the same bean leaves it
            // unchanged.
            final String tV = String.valueOf(bean.time);
            if (tV.length() == 7) {
                bean.time *= 1000L;
            } else if (tV.length() == 13) {
                bean.time /= 1000L;
            } else if (tV.length() == 16) {
                bean.time = bean.time / 1000L / 1000L;
            }

            // 距上一条消息超过 5 分钟时显示时间
            if ((getDataPosition() == 0
                    && System.currentTimeMillis() / 1000L - bean.time >= 5 * 60)
                    || bean.time - prevTime >= 5 * 60) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(
                        ((SimpleDateFormat) DateFormatUtils.getTimeFormat().get()).format(new Date(bean.time * 1000L)));
            } else {
                timeView.setVisibility(View.GONE);
            }
            // 取@号前面的部分
            if (!TextUtils.isEmpty(bean.sender)) {
                // Keeps the part before the first `@` and removes every `*`, so `ab*c@x` becomes
                // `abc`. Because the bean is overwritten, repeated binds give the same result.
                bean.sender = bean.sender.split("@")[0].replace("*", "");
            }

            if (!TextUtils.isEmpty(bean.answer)) {
                bean.answer = bean.answer.split("@")[0].replace("*", "");
            }
            // With an answer the label reads answer, the answer marker, then sender; without one
            // it is just the sender.
            senderView.setText(new StringBuilder()
                    .append(TextUtils.isEmpty(bean.answer) ? "" : bean.answer + "回答")
                    .append(bean.sender)
                    .toString());
            identityTag.setVisibility(View.VISIBLE);
            // Roles 8 and 0 get no tag, role 4 gets the purple guest tag, and every other role
            // gets the orange host tag.
            if (bean.role == 8 || bean.role == 0) {
                identityTag.setVisibility(View.GONE); // 普通粉丝身份标签不显示
                avatarView.setImageResource(R.drawable.home_nav_user); // 用户头像
            } else if (bean.role == 4) {
                identityTag.setSolid(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_7c6cd9));
                identityTag.setText("嘉宾");
                avatarView.setImageResource(R.drawable.ic_player_avatar_guest); // 嘉宾头像
            } else {
                identityTag.setSolid(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_f6b345));
                identityTag.setText("主持人");
                avatarView.setImageResource(R.drawable.ic_player_avatar_host);// 主持人头像
            }

            // Runs after the role branch, so the user's own avatar replaces whichever role avatar
            // was set above.
            if (bean.isSelf) { // 自己的评论用自己的头像
                avatarView.setImageDrawable(null);
                ImageLoader.loadPlaceholderImage(getContext(), AppPreferences.getUserAvatarUrl(),
                        avatarView);
            }
        }
    }
}
