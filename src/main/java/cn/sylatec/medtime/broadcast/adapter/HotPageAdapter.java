/*
 * Lists hot pages as rows with a logo, a name and a follow toggle. Tapping a row opens a broadcast
 * page chosen by the page's `type`. Tapping the toggle posts a sticky `HotPageHolder` event on the
 * default EventBus and does not call a service itself. The toggle's selected state is taken from
 * `follow_status` on every bind.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.event.HotPageHolder;
import cn.sylatec.medtime.broadcast.model.HotPageBean;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.RouterHelper;

public class HotPageAdapter extends BaseRecyclerAdapter<HotPageBean, HotPageAdapter.HotPageViewHolder> {

    public HotPageAdapter(Context context) {
        super(context);
    }

    @Override public HotPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotPageViewHolder(parent, R.layout.adapter_hot_page);
    }

    @Override public void onBindViewHolder(HotPageViewHolder holder, int position) {
        final HotPageBean hotPageBean = getItem(position);
        holder.nameView.setText(hotPageBean.name);
        ImageLoader.loadImage(getContext(), hotPageBean.logo_url, holder.avatar);
        holder.itemView.setOnClickListener(v -> openPage(hotPageBean, v));
        // Only a `follow_status` of 1 shows as selected; any other value shows as not followed.
        holder.careButton.setSelected(hotPageBean.follow_status == 1);
        holder.careButton.setOnClickListener(v -> postHotPageEvent(hotPageBean, v));
    }

    /**
     * Builds the URL from the service base URL, so id 42 of type 1 opens
     * `<base>broadcast/profile/42`. Type 2 opens the organization path instead, and any other type
     * does nothing.
     */
    private void openPage(final HotPageBean hotPageBean, View v) {
        String baseUrl = BroadcastService.getBaseUrl();
        if (hotPageBean.type == 2) {
            RouterHelper.openUrl(getContext(), baseUrl + "broadcast/organization/" + hotPageBean.id);
        } else if (hotPageBean.type == 1) {
            RouterHelper.openUrl(getContext(), baseUrl + "broadcast/profile/" + hotPageBean.id);
        }
    }

    /**
     * Sticky posting keeps the last event on the bus, so a subscriber registered after the tap
     * still receives it.
     */
    private static void postHotPageEvent(final HotPageBean hotPageBean, View v) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new HotPageHolder(hotPageBean));
    }

    static class HotPageViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<HotPageBean> {

        private ImageView avatar;
        private TextView nameView;
        private ImageView careButton;

        /**
         * The base holder inflates `layoutId` into `parent`, so `itemView` is ready before the
         * lookups below.
         */
        public HotPageViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            careButton = (ImageView) itemView.findViewById(R.id.iv_care);
        }
    }
}
