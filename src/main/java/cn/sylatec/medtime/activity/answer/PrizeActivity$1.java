package cn.sylatec.medtime.activity.answer;

import android.text.TextUtils;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.PrizeMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the prize on success. Every failure the server reports closes the screen.
 */
class PrizeActivity$1 implements Callback<PrizeMessage> {
    final PrizeActivity activity;

    PrizeActivity$1(PrizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<PrizeMessage> call, Response<PrizeMessage> response) {
        if (response.isSuccessful()) {
            PrizeMessage message = response.body();
            if (message.success) {
                activity.showPrize(message);
            } else {
                // An expired token asks for login and closes the screen. Other errors show the
                // server's message when it has one, then close.
                if (message.tokenExpire()) {
                    ToastUtil.showRes(activity, R.string.login_session_expire);
                    activity.startLogin();
                    activity.finish();
                } else {
                    if (!TextUtils.isEmpty(message.message)) {
                        ToastUtil.showText(activity, message.message);
                    }
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<PrizeMessage> call, Throwable t) {
        // A network failure only shows a toast. The screen stays open without a code.
        ToastUtil.showNetworkError(activity);
    }
}
