/*
 * Lists coupons in a RecyclerArrayAdapter. Each row's holder receives its bean through setData,
 * which calls bind to fill the name, validity range and discount amount.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.util.DateFormatUtils;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CouponAdapter extends RecyclerArrayAdapter<BdCouponBean> {

  public CouponAdapter(Context context) {
    super(context);
  }

  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
    return new CouponViewHolder(viewGroup, R.layout.adapter_bd_coupon);
  }

  public class CouponViewHolder extends BaseViewHolder<BdCouponBean> {

    TextView titleView;
    TextView timeView;
    TextView priceView;
    ImageView useIcon;

    public CouponViewHolder(ViewGroup parent, int layout) {
      super(parent, layout);
      titleView = itemView.findViewById(R.id.tv_coupon_name);
      timeView = itemView.findViewById(R.id.tv_coupon_time);
      priceView = itemView.findViewById(R.id.tv_coupon_price);
      useIcon = itemView.findViewById(R.id.iv_coupon_use);
    }

    public void bind(BdCouponBean bean) {
      titleView.setText(bean.title);
      // Each bound prefers the *_at value when it is positive, and otherwise falls back. For
      // example, started_at 0 shows start_at. The two formatted dates are joined with "~".
      timeView.setText(DateFormatUtils.formatEpochSecondsDotted(bean.started_at > 0 ? bean.started_at : bean.start_at)
          .concat("~").concat(DateFormatUtils.formatEpochSecondsDotted(bean.expired_at > 0 ? bean.expired_at : bean.finish_at)));
      // discount_amount must be non-null; its toString text is shown unchanged.
      priceView.setText(bean.discount_amount.toString());

    }

    @Override
    public void setData(BdCouponBean o) {
      bind(o);
    }
  }
}
