/*
 * Tells the invite service that a login finished and, if the reply carries alert text, shows it in
 * a cancelable welcome dialog. An HTTP error, an empty body, success false, an empty alert or a
 * network failure all end quietly with no UI.
 */
package cn.sylatec.library.invite.complete;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.sylatec.library.invite.api.InviteApi;
import cn.sylatec.library.invite.api.InviteApiClient;
import cn.sylatec.library.invite.model.InviteCompleteBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请登录状态提示
 */

public class InviteCompleteHelper {

  // 登录状态回调
  public static void completeInvite(final Context context) {
    // Passing -1 keeps projectType out of the request.
    completeInviteForProject(context, -1);
  }

  public static void completeInviteForProject(final Context context, int projectType) {
    InviteApi inviteApi = InviteApiClient.createApi(context);
    Map<String, String> params = InviteApiClient.buildParams(context, projectType);
    Call<InviteCompleteBean> call = inviteApi.complete(params);
    call.enqueue(new Callback<InviteCompleteBean>() {
      @Override public void onResponse(Call<InviteCompleteBean> call, Response<InviteCompleteBean> response) {
        if (response == null || !response.isSuccessful()) {
          return;
        }

        InviteCompleteBean bean = response.body();
        if (bean == null || !bean.success) {
          return;
        }

        String alert = bean.alert;
        if (TextUtils.isEmpty(alert)) {
          return;
        }

        // Retrofit on Android delivers this callback on the main thread, so the dialog can be
        // built here. It needs a context that can still host a window.
        new AlertDialog.Builder(context)
          .setTitle("欢迎登录")
          .setMessage(alert)
          .setCancelable(true)
          .create().show();
      }

      @Override public void onFailure(Call<InviteCompleteBean> call, Throwable t) {
      }
    });
  }
}
