/*
 * Runs a sign-in screen without setting any content view of its own, then turns the signed-in
 * session into a saved doctor user. onCreate launches WeChat login (request 601) or the regular
 * login (request 500), chosen by the "wechatLogin" extra. An OK result from either starts
 * queryDoctor. If the first returned item has no appuid, bindDoctor and then loginDoctor run as a
 * chain, each passing the previous response's first item along; otherwise that item is saved at
 * once. Every failed call, empty body or empty list ends in RESULT_CANCELED, and RESULT_OK is set
 * only right after SSOConfig saves a user.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSODoctorData;
import cn.sylatec.sso.v2.model.SSODoctorUserBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import cn.sylatec.library.update.UpdateConfig;

public class SSODoctorActivity extends FragmentActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A non-null bundle means the activity is being recreated while the login screen it started
    // earlier is still pending, so returning here avoids launching a second one.
    if (savedInstanceState != null) {
      return;
    }
    if (getIntent().getBooleanExtra("wechatLogin", false)) {
      SSOWeChatLoginActivity.startWeChatLogin(this, 601);
    } else {
      SSOLoginActivity.startLogin(this, 500);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both request codes match the ones used in onCreate and are handled the same way; any other
    // request code is ignored and leaves this activity open.
    if (requestCode == 500) {
      if (resultCode == Activity.RESULT_OK) {
        queryDoctor(this);
      } else {
        finishWithResult(Activity.RESULT_CANCELED);
      }
    } else if (requestCode == 601) {
      if (resultCode == Activity.RESULT_OK) {
        queryDoctor(this);
      } else {
        finishWithResult(Activity.RESULT_CANCELED);
      }
    }
  }

  /**
   * Each of the three network steps reads the device id and channel fresh and sends them along
   * with its own parameters.
   */
  private void queryDoctor(final Context context) {
    String deviceId = LoginUtil.getDeviceId(context);
    String clientId = UpdateConfig.getChannel(context);
    AccountApi.getInstance(context)
        .getDoctorUsers(LoginUtil.getAppCode(context), clientId, deviceId)
        .enqueue(new Callback<SSODoctorData>() {
          @Override
          public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
            if (response.isSuccessful()) {
              SSODoctorData body = response.body();
              // Only the first item of the list is used; a null body, missing data or an empty
              // list is treated the same as a failed call.
              if (body != null
                  && body.data != null
                  && body.data.items != null
                  && !body.data.items.isEmpty()) {
                SSODoctorUserBean bean = body.data.items.get(0);
                // An empty or null appuid sends the item through the bind step. Any other value
                // saves the item as returned, with no further calls.
                if (TextUtils.isEmpty(bean.appuid)) {
                  // bind
                  bindDoctor(context, bean);
                } else {
                  // login
                  SSOConfig.getInstance(context).saveUser(bean);
                  finishWithResult(Activity.RESULT_OK);
                }
              } else {
                finishWithResult(Activity.RESULT_CANCELED);
              }
            } else {
              finishWithResult(Activity.RESULT_CANCELED);
            }
          }

          @Override public void onFailure(Call<SSODoctorData> call, Throwable t) {
            finishWithResult(Activity.RESULT_CANCELED);
          }
        });
  }

  /**
   * Sends unique_id, timestamp, auth_type and secret from the queried item. On success it hands
   * the first item of the bind response, not the original bean, to loginDoctor.
   */
  private void bindDoctor(final Context context, SSODoctorUserBean bean) {
    String deviceId = LoginUtil.getDeviceId(context);
    String clientId = UpdateConfig.getChannel(context);
    AccountApi.getInstance(context)
        .bindDoctorUser(bean.unique_id, bean.timestamp, bean.auth_type, bean.secret, deviceId,
            clientId)
        .enqueue(new Callback<SSODoctorData>() {
          @Override
          public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
            if (response.isSuccessful()) {
              SSODoctorData body = response.body();
              if (body != null
                  && body.data != null
                  && body.data.items != null
                  && !body.data.items.isEmpty()) {
                SSODoctorUserBean bindDoctor = body.data.items.get(0);
                loginDoctor(context, bindDoctor);
              } else {
                finishWithResult(Activity.RESULT_CANCELED);
              }
            } else {
              finishWithResult(Activity.RESULT_CANCELED);
            }
          }

          @Override public void onFailure(Call<SSODoctorData> call, Throwable t) {
            finishWithResult(Activity.RESULT_CANCELED);
          }
        });
  }

  /**
   * Last step of the chain: the same four fields, now taken from the bound item, go to the login
   * call, and the first item of its response is the user that gets saved.
   */
  private void loginDoctor(final Context context, SSODoctorUserBean bean) {
    String deviceId = LoginUtil.getDeviceId(context);
    String clientId = UpdateConfig.getChannel(context);
    AccountApi.getInstance(context)
        .loginDoctorUser(bean.unique_id, bean.timestamp, bean.auth_type, bean.secret, deviceId,
            clientId)
        .enqueue(new Callback<SSODoctorData>() {
          @Override
          public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
            if (response.isSuccessful()) {
              SSODoctorData body = response.body();
              if (body != null
                  && body.data != null
                  && body.data.items != null
                  && !body.data.items.isEmpty()) {
                SSODoctorUserBean loginBean = body.data.items.get(0);
                SSOConfig.getInstance(context).saveUser(loginBean);
                finishWithResult(Activity.RESULT_OK);
              } else {
                finishWithResult(Activity.RESULT_CANCELED);
              }
            } else {
              finishWithResult(Activity.RESULT_CANCELED);
            }
          }

          @Override public void onFailure(Call<SSODoctorData> call, Throwable t) {
            finishWithResult(Activity.RESULT_CANCELED);
          }
        });
  }

  /**
   * The result is set before finish so the activity that started this one receives it in
   * onActivityResult.
   */
  public void finishWithResult(int resultCode) {
    setResult(resultCode);
    finish();
  }
}
