/*
 * Renders a group-buy section in a MultiType list, where each item is a GroupBuyGroup whose
 * GroupBuyBean entries fill a nested vertical RecyclerView. The binder's create and bind callbacks
 * delegate to createHolder and bindHolder. The holder loads at most two entries into its inner
 * GroupBuyAdapter and opens a GroupBuyDialog with the full list from the "all" label. Clicking an
 * entry logs an analytics event, then either shares an invite or, after a login check, starts the
 * group buy on the hosting CourseDetailActivity. The binder keeps only the most recently opened
 * dialog and dismisses it when any of its rows detaches from the window.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.activity.CourseDetailActivity;
import cn.sylatec.medtime.broadcast.dialog.GroupBuyDialog;
import cn.sylatec.medtime.domain.model.GroupBuyBean;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseContentGroupBuyItemViewBinder extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Holds the last dialog opened from any holder of this binder. The inner holder class writes
     * it from its click listener.
     */
    private GroupBuyDialog groupBuyDialog;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object shape) {
        // Both casts assume items registered with this binder are GroupBuyGroup and that holders
        // come from createHolder.
        GroupBuyGroup group = (GroupBuyGroup) shape;
        GroupBuyViewHolder holder = (GroupBuyViewHolder) viewHolder;
        bindHolder(holder, group);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        GroupBuyViewHolder h = (GroupBuyViewHolder) holder;
        dismissPopup(h);
    }

    protected GroupBuyViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_group_buy_list, parent, false);
        return new GroupBuyViewHolder(view);
    }

    protected void bindHolder(GroupBuyViewHolder holder, final GroupBuyGroup data) {
        holder.bindData(data);
    }

    /**
     * Dismisses the binder's last opened dialog whichever holder detached, then lets the base
     * class finish its detach handling.
     */
    protected void dismissPopup(GroupBuyViewHolder holder) {
        if (groupBuyDialog != null) {
            groupBuyDialog.dismiss();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Declared as an inner, non-static class so its listeners can assign the binder's
     * groupBuyDialog field.
     */
    class GroupBuyViewHolder extends BaseViewHolder {

        public TextView tvAll;
        public RecyclerView rvList;
        public View view;
        /**
         * Created once per holder and reused on every bind, which is why bindData clears it first.
         */
        private final GroupBuyAdapter innerAdapter;
        private View ivArrow;

        public GroupBuyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvAll = (TextView) itemView.findViewById(R.id.tv_all);
            rvList = (RecyclerView) itemView.findViewById(R.id.rv);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            rvList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            innerAdapter = new GroupBuyAdapter(itemView.getContext());
            rvList.setAdapter(innerAdapter);
            // Spacing for the inner rows: 20dp above the first row, 27dp above every other row,
            // and 17dp below the last. A single entry is both first and last, so it gets 20dp
            // above and 17dp below.
            rvList.addItemDecoration(new BlankItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    boolean isFirstPosition = itemPosition == 0;
                    boolean isFinalPosition = itemPosition == innerAdapter.getItemCount() - 1;
                    final int dp2px20 = DensityUtil.dp2px(20);
                    final int dp2px27 = DensityUtil.dp2px(27);
                    final int dp2px17 = DensityUtil.dp2px(17);
                    if (isFirstPosition) {
                        outRect.top = dp2px20;
                    } else {
                        outRect.top = dp2px27;
                    }
                    if (isFinalPosition) {
                        outRect.bottom = dp2px17;
                    }
                }
            });
        }

        @Override
        public void setData(Object item) {
            GroupBuyGroup data = (GroupBuyGroup) item;
            bindData(data);
        }

        public void bindData(final GroupBuyGroup data) {
            super.setData(data);
            // Clears the inner adapter first so entries from the group this recycled holder showed
            // before do not remain.
            innerAdapter.clearItems();
            final List<GroupBuyBean> groupBuys = data.groupBuys;
            // With a null list the inner list stays empty and the "all" label and arrow are
            // hidden, with the label's listener removed. An empty but non-null list goes on to the
            // normal path instead.
            if (groupBuys == null) {
                tvAll.setVisibility(View.INVISIBLE);
                ivArrow.setVisibility(View.INVISIBLE);
                tvAll.setOnClickListener(null);
                return;
            }
            // more than two group buys: show only the first two and offer the full list
            boolean isCollapse = groupBuys.size() > 2;
            if (isCollapse) {
                innerAdapter.addItem(groupBuys.get(0));
                innerAdapter.addItem(groupBuys.get(1));
            } else {
                innerAdapter.addItems(groupBuys);
            }
            // With five entries the rows show entries 0 and 1 and the label and arrow are visible.
            // With two entries both are shown and the label and arrow are hidden.
            tvAll.setVisibility(isCollapse ? View.VISIBLE : View.INVISIBLE);
            ivArrow.setVisibility(isCollapse ? View.VISIBLE : View.INVISIBLE);
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the full list, not only the two rows shown inline.
                    groupBuyDialog = new GroupBuyDialog(itemView.getContext(), groupBuys);
                    groupBuyDialog.show();
                }
            });
            innerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The position is in the inner adapter, which holds the first one or two
                    // entries in groupBuys' order.
                    final GroupBuyBean bean = innerAdapter.getItem(position);
                    Context context = itemView.getContext();
                    // The cast requires the holder's context to be a CourseDetailActivity.
                    CourseDetailActivity activity = (CourseDetailActivity) context;
                    // When shareGroupBuyInvite() returns true, only the invite event is logged. The login
                    // check and startGroupBuy are skipped.
                    if (activity.shareGroupBuyInvite()) {
                        Map<String,String> extras = new HashMap<String,String>();
                        extras.put("p_course_id", ""+bean.content_id);
                        extras.put("e_banner", "参与拼单");
                        EventLogger.logPageEventWithExtRemark(getContext(), "app_p_bc_course",
                                        "app_e_bc_invitegroup", bean.id + "",
                                        "bc_course", data.title, extras,
                                        "app_e_bc_invitegroup");
                        return;
                    }
                    Map<String,String> extras = new HashMap<String,String>();
                    extras.put("p_course_id", ""+bean.content_id);
                    // The join click is logged before the login check, so clicks by logged-out
                    // users are recorded too. This event uses content_id as its value, while the
                    // invite event uses the group-buy id.
                    EventLogger.logPageEventWithExtRemark(getContext(), "app_p_bc_course",
                            "app_e_bc_joingroup", bean.content_id + "",
                            "bc_course", data.title, extras,
                            "点击参与拼单");

                    // A logged-out user is sent to login through BaseActivity, and startGroupBuy
                    // is not called on that click.
                    if (!LoginUtil.isLoggedIn(context)) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        baseActivity.startLogin();
                        return;
                    }
                    activity.startGroupBuy(bean.id);
                }
            });
        }

    }
}
