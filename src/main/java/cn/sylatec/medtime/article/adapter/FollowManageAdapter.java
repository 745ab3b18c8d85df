/*
 * Lists followed accounts in a manage screen, with one layout whose description and status icon
 * depend on a mode number fixed at construction. Taps on the status icon are passed up by row
 * position to an optional listener, which does the actual follow or unfollow.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.model.ZhFollowBean;
import cn.sylatec.medtime.util.ImageLoader;

public class FollowManageAdapter extends RecyclerArrayAdapter<ZhFollowBean> {

    /**
     * Mode 0 is the all-accounts view, 353 shows each account's source, and 984 shows its latest
     * content with a tappable status icon.
     */
    private int type;

    private FollowStatusListener statusListener;

    public void setStatusListener(FollowStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public FollowManageAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowManageViewHolder(parent, R.layout.adapter_follow_manage);
    }

    @Override public void OnBindViewHolder(BaseViewHolder holder, int position) {
        ZhFollowBean followBean = getItem(position);
        FollowManageViewHolder viewHolder = (FollowManageViewHolder) holder;
        ImageLoader.loadImage(getContext(), followBean.pic, viewHolder.avatarView);
        viewHolder.nameView.setText(followBean.name);

        // For example, type 0 takes the second branch with the status icon hidden, and 984 shows
        // the icon. Any other type sets only the avatar and name.
        boolean isAllType = (type == 0);
        if (type == 353 && !isAllType) {
            viewHolder.descView.setText(followBean.source);
            viewHolder.statusView.setVisibility(View.GONE);
        } else if (type == 984 || isAllType) {
            // The newest content is preferred and brief is the fallback when new_content is empty
            // or null.
            viewHolder.descView.setText(TextUtils.isEmpty(followBean.new_content)  ? followBean.brief : followBean.new_content);
            viewHolder.statusView.setVisibility(isAllType ? View.GONE : View.VISIBLE);
            // Status 1 shows the followed icon, and any other value shows the unfollowed icon.
            viewHolder.statusView.setImageResource(followBean.status == 1 ? R.drawable.ic_zh_care
                : R.drawable.ic_zh_uncare);
            // The position is captured at bind time, so the listener receives the adapter index
            // the row had when it was bound.
            viewHolder.statusView.setOnClickListener(v -> {
                notifyFollowStatusClick(position, v);
            });
        }
    }

    /**
     * With no listener set, status taps are ignored.
     */
    private void notifyFollowStatusClick(int position, View v) {
        if (statusListener != null) {
            statusListener.onFollowStatusClick(position);
        }
    }
    static class FollowManageViewHolder extends BaseViewHolder<ZhFollowBean> {
        ImageView avatarView;
        TextView nameView, descView;
        ImageView statusView;
        FollowManageViewHolder(ViewGroup parent, int layRes) {
            super(parent, layRes);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_agency_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_time_desc);
            statusView = (ImageView) itemView.findViewById(R.id.iv_follow_status);
        }
    }
    public interface FollowStatusListener {
        void onFollowStatusClick(int position);
    }
}
