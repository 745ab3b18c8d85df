/*
 * Shows a course's coupons as short labels in a RecyclerView with a single view type. Each label
 * reads "优惠券<amount>元", padded with three spaces on each side.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.model.BdCouponBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CourseCouponAdapter extends BaseRecyclerAdapter {

  public CourseCouponAdapter(Context context) {
    super(context);
  }

  public CouponContentViewHolder createCouponHolder(ViewGroup viewGroup, int i) {
    return new CouponContentViewHolder(viewGroup, R.layout.adapter_course_coupon);
  }

  public void bindCouponHolder(CouponContentViewHolder holder, int position) {
    BdCouponBean item = (BdCouponBean) getItem(position);
    // A null item is skipped, so the holder keeps whatever text it showed before.
    if (item != null) {
      // Removes ".00" so "20.00" shows as "20"; an amount such as "20.50" is left unchanged.
      holder.contentView.setText("   优惠券" + item.discount_amount.toString().replace(".00", "") + "元   ");
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCouponHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder is a CouponContentViewHolder because there is only one view type.
    bindCouponHolder((CouponContentViewHolder) holder, position);
  }

  static class CouponContentViewHolder extends BaseViewHolder<BdCouponBean> {

    TextView contentView;

    public CouponContentViewHolder(ViewGroup parent, int itemViewId) {
      super(parent, itemViewId);
      initViews();
    }

    private void initViews() {
      contentView = itemView.findViewById(R.id.tv_content);
    }
  }

}
