/*
 * Binds coupon beans into list rows, each showing the title, a validity range, the discount
 * amount, a scope line and a receive label. onCreateViewHolder inflates the coupon row layout into
 * a CouponViewHolder, which looks up its five text views once. onBindViewHolder then fills them
 * from getItem(position). Tapping the receive label of a coupon that is not yet received posts a
 * sticky EventBus event carrying the coupon id and title, for a subscriber elsewhere to act on.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.event.PairHolder;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CouponAdapter2 extends BaseRecyclerAdapter<BdCouponBean, CouponAdapter2.CouponViewHolder> {

    public CouponAdapter2(Context context) {
        super(context);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(parent, R.layout.adapter_dialog_coupon_list);
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        final BdCouponBean bean = getItem(position);
        holder.tvCouponName.setText(bean.title);
        // The validity range is both epoch-second timestamps, start_at and finish_at, each run
        // through the dotted formatter and joined with "-".
        holder.tvCouponTime.setText(DateFormatUtils.formatEpochSecondsDotted(bean.start_at)
                .concat("-").concat(DateFormatUtils.formatEpochSecondsDotted(bean.finish_at)));
        // Removes ".00" from the amount's string form, so "20.00" shows as "20", while "20.50" has
        // no ".00" and stays as it is.
        holder.tvCouponPrice.setText(bean.discount_amount.toString().replace(".00",""));
        holder.tvCouponDesc.setText(bean.is_common == 1 ? "全场通用" : "仅限购买部分精品课程");

        // Any value other than 1 counts as not received, and only those rows get a click listener
        // on the receive label.
        if (bean.is_received != 1) { //1-已领取
            holder.tvCouponReceive.setText("立即领取");
            holder.tvCouponReceive.setTextColor(android.support.v4.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.color_7c6cd9));
            holder.tvCouponReceive.setOnClickListener(view -> postReceiveEvent(bean,view));
        } else {
            holder.tvCouponReceive.setTextColor(android.support.v4.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.medtime_desc));
            holder.tvCouponReceive.setText("已领取");
        }
        // Only the last row gets a 10dp bottom margin. Every other row is reset to 0 because a
        // recycled view may still carry the margin from an earlier bind as the last row.
        if (position == getItemCount() - 1) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = DensityUtil.dp2px(10);
        } else {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
        }
    }

    /**
     * postSticky makes EventBus keep the latest PairHolder, so a subscriber that registers after
     * the tap still receives the coupon id and title.
     */
    private static void postReceiveEvent(BdCouponBean bean, View view) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PairHolder(bean.id, bean.title));
    }


    static class CouponViewHolder extends BaseViewHolder<BdCouponBean> {

        TextView tvCouponPrice, tvCouponName, tvCouponTime, tvCouponDesc, tvCouponReceive;

        public CouponViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            findViews();
        }

        /**
         * Views are looked up once per holder at construction, so each bind only sets values.
         */
        private void findViews() {
            tvCouponPrice = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tvCouponTime = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            tvCouponDesc = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            tvCouponReceive = (TextView) itemView.findViewById(R.id.tv_coupon_receive);
        }
    }

}
