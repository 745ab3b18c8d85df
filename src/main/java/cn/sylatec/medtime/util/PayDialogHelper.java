/*
 * Starts a pay-order request and manages the progress dialog shown while it runs. requestPayOrder
 * sends productId and payWay, unwraps the response through RxTransformers with the given error
 * callback, and delivers the resulting string to consumer. The returned Subscription lets the
 * caller cancel. showPayDialog creates or reuses one dialog, which dismissDialogSafely later
 * closes.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;

public class PayDialogHelper {

    public static rx.Subscription requestPayOrder(Context context, String productId, int payWay,
                                      ErrorCallback errorCallback, rx.functions.Action1<String> consumer) {
        return ApiServices.getService(context).payOrder(productId, payWay, 1)
                .compose(RxTransformers.unwrapResponse(context, errorCallback))
                .subscribe(consumer);
    }

    /**
     * payWay 1 selects the buy_init_weixin message, and any other value selects buy_init_alipay.
     * Keep the returned dialog and pass it back, so later calls update and reshow it instead of
     * creating another.
     */
    public static ProgressDialog showPayDialog(Context context, ProgressDialog progressDialog, int payWay) {
        if (progressDialog == null) {
            progressDialog = ProgressDialogUtil.showLoadingDialogWithMessage(context, context.getString(payWay == 1 ?
                    R.string.buy_init_weixin : R.string.buy_init_alipay));
        } else {
            progressDialog.setMessage(context.getString(payWay == 1 ?
                    R.string.buy_init_weixin : R.string.buy_init_alipay));
            progressDialog.show();
        }
        // Applied on both paths, so neither a new nor a reused dialog can be cancelled by the
        // user.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void dismissDialogSafely(Activity activity, ProgressDialog progressDialog) {
        // Skips dismissing when the activity is finishing or when no dialog was ever created.
        if (!activity.isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
