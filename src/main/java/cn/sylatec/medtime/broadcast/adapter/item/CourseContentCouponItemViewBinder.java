/*
 * Binds the coupon section as a horizontal list of coupons with a get-coupon button. The holder
 * sets up the layout manager, an 8dp white divider and the CourseCouponAdapter once, and each bind
 * replaces the adapter's contents with beanList. Tapping the button posts an EmptyTag on the
 * default EventBus, and whatever subscribes to it handles the request.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CourseCouponAdapter;
import cn.sylatec.medtime.broadcast.event.EmptyTag;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.util.DensityUtil;

import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券模块
 */
public class CourseContentCouponItemViewBinder extends ItemViewBinder<CourseContentCouponItem, CourseContentCouponItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                            ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_course_content_coupon, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder,
                                    CourseContentCouponItem item) {
        // Clearing before adding stops a reused holder from appending these coupons to the
        // previous item's list.
        holder.adapter.clearItems();
        List<BdCouponBean> beanList = item.beanList;
        holder.adapter.addItems(beanList);
        holder.tvGetCoupon.setOnClickListener(view -> EventBus.getDefault().post(new EmptyTag()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCoupons;
        TextView tvGetCoupon;
        CourseCouponAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View root) {
            rvCoupons = root.findViewById(R.id.rv_course_coupon);
            tvGetCoupon = root.findViewById(R.id.tv_get_coupon);
            rvCoupons.setLayoutManager(new LinearLayoutManager(root.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            // Separates coupon cards with an 8dp white divider.
            rvCoupons.addItemDecoration(new DividerDecoration(Color.WHITE,
                    DensityUtil.dp2px(8.0F)));
            adapter = new CourseCouponAdapter(root.getContext());
            rvCoupons.setAdapter(adapter);
        }
    }
}
