/*
 * Bottom dialog listing course coupons in a RecyclerView. Coupons set before the dialog is created
 * are stored and added in initViews. Coupons set afterwards replace the adapter's items directly.
 * The close icon, the OK text and the list view all just dismiss.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.adapter.CouponAdapter2;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.util.DialogUtil;

import java.util.List;

/**
 * 课程优惠券列表弹框
 */

public class CouponListDialog extends Dialog {

  private RecyclerView couponList;
  private List<BdCouponBean> coupons;
  private CouponAdapter2 adapter;

  public CouponListDialog(Context context) {
    super(context, R.style.Dialog_Tip);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_course_coupon_list);
    DialogUtil.setBottomDialogStyle(this);
    initViews();
  }

  private void initViews() {
    findViewById(R.id.iv_dialog_coupon_close).setOnClickListener(this::onCloseClick);
    findViewById(R.id.tv_dialog_coupon_ok).setOnClickListener(this::onOkClick);
    findViewById(R.id.rv_dialog_coupons).setOnClickListener(this::onListClick);

    couponList = (RecyclerView) findViewById(R.id.rv_dialog_coupons);
    adapter = new CouponAdapter2(getContext());
    couponList.setAdapter(adapter);
    // coupons is whatever setCoupons stored and is null if it was never called; it is passed to
    // the adapter unchanged.
    adapter.addItems(coupons);
  }

  private void onCloseClick(View v) {
    dismiss();
  }

  private void onOkClick(View v) {
    dismiss();
  }

  private void onListClick(View v) {
    dismiss();
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public CouponListDialog setCoupons(List<BdCouponBean> coupons) {
    this.coupons = coupons;
    if (adapter != null) {
      adapter.clearItems();
      adapter.addItems(coupons);
    }
    return this;
  }

}
