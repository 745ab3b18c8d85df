/*
 * Bottom dialog for choosing a payment method. Clicking a row checks that row, unchecks the other
 * and sets payType to 1 for WeChat or 2 for Alipay. The pay button reports payType to the listener
 * and then dismisses.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.util.DialogUtil;

import com.allen.library.SuperTextView;

public class PaySelectDialog extends Dialog {

  private Context context;
  private TextView payButton;
  private SuperTextView wechatPayView;
  private SuperTextView aliPayView;
  /**
   * Starts at 1, the WeChat value, so paying without touching a row reports 1.
   */
  private int payType = 1;


  private PaySelectListener listener;

  public PaySelectDialog(Context context, PaySelectListener listener) {
    super(context, R.style.Dialog_Tip);
    this.context = context;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_course_pay_select);
    DialogUtil.setBottomDialogStyle(this);
    initViews();
    initListeners();
  }

  private void initViews() {
    wechatPayView = (SuperTextView) findViewById(R.id.stv_wechat_pay);
    aliPayView = (SuperTextView) findViewById(R.id.stv_ali_pay);
    payButton = (TextView) findViewById(R.id.tv_do_pay);
  }

  private void initListeners() {
    aliPayView.setOnClickListener(this::onAliPayClick);
    // The checkboxes are not clickable, so only row clicks change the selection, and both
    // checkboxes and payType stay in step.
    aliPayView.getCheckBox().setClickable(false);
    wechatPayView.getCheckBox().setClickable(false);
    wechatPayView.setOnClickListener(this::onWechatClick);
    payButton.setOnClickListener(this::onPayClick);
  }

  private void onAliPayClick(View view) {
    aliPayView.setCbChecked(true);
    wechatPayView.setCbChecked(false);
    payType = 2;
  }

  private void onWechatClick(View view) {
    wechatPayView.setCbChecked(true);
    aliPayView.setCbChecked(false);
    payType = 1;
  }

  private void onPayClick(View view) {
    confirmPay();
  }

  private void confirmPay() {
    // A null listener is allowed; the dialog still dismisses.
    if (listener != null) {
      listener.onPayTypeSelected(payType);
    }
    dismiss();
  }

  public interface PaySelectListener {

    void onPayTypeSelected(int type);
  }
}
