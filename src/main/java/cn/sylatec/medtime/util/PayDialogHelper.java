package cn.sylatec.medtime.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.sylatec.medtime.common.AppResources;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;

public class PayDialogHelper {

    public static d.l requestPayOrder(Context context, String productId, int payWay,
                                      ErrorCallback errorCallback, d.c.b_2<String> consumer) {
        return ApiServices.getService(context).createOrder(productId, payWay, 1)
                .a(RxTransformers.unwrapResponse(context, errorCallback))
                .a(consumer);
    }

    public static ProgressDialog showPayDialog(Context context, ProgressDialog progressDialog, int payWay) {
        if (progressDialog == null) {
            progressDialog = DialogUtil.showLoadingDialogWithMessage(context, context.getString(payWay == 1 ?
                    AppResources.ErrorMessage.buy_init_weixin : AppResources.ErrorMessage.buy_init_alipay));
        } else {
            progressDialog.setMessage(context.getString(payWay == 1 ?
                    AppResources.ErrorMessage.buy_init_weixin : AppResources.ErrorMessage.buy_init_alipay));
            progressDialog.show();
        }
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void dismissDialogSafely(Activity activity, ProgressDialog progressDialog) {
        if (!activity.isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
