/*
 * Lets the user type an invite code and submit it to the invite service. onCreate binds the code
 * field and the submit button, and a click runs submitCode. submitCode rejects a blank code with a
 * toast; otherwise it adds the code as "code" to the parameters from InviteApiClient.buildParams
 * and enqueues the complete call. The callback shows a failure toast, or on success shows the
 * reply's alert in a dialog when there is one.
 */
package cn.sylatec.library.invite;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import cn.sylatec.library.invite.api.InviteApiClient;
import cn.sylatec.library.invite.model.InviteCompleteBean;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtils2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 输入邀请码: the invite code is sent with the invite centre's "complete" call.
 */
public class BaseInviteActivity extends AppCompatActivity {

  private EditText codeView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite_code);
    codeView = (EditText) findViewById(R.id.et_invite_code);
    findViewById(R.id.btn_invite_submit).setOnClickListener(v -> submitCode());
  }

  private void submitCode() {
    // Trimming means input made only of spaces counts as empty and is never sent.
    String code = codeView.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
      ToastUtils2.showPlainToastMessage(this, getString(R.string.invite_code_empty));
      return;
    }
    Map<String, String> params = InviteApiClient.buildParams(this, -1);
    params.put("code", code);
    InviteApiClient.createApi(this).complete(params).enqueue(new Callback<InviteCompleteBean>() {
      @Override public void onResponse(Call<InviteCompleteBean> call, Response<InviteCompleteBean> response) {
        // The reply can arrive after the user has left the screen, and returning here keeps a
        // toast or dialog from being shown for a finishing activity.
        if (isFinishing()) {
          return;
        }
        InviteCompleteBean bean = response.body();
        // An HTTP error status, a missing body and a body with success false all end in the same
        // failure toast.
        if (!response.isSuccessful() || bean == null || !bean.success) {
          ToastUtils2.showPlainToastMessage(BaseInviteActivity.this, getString(R.string.invite_code_failed));
          return;
        }
        if (!TextUtils.isEmpty(bean.alert)) {
          new AlertDialog.Builder(BaseInviteActivity.this).setMessage(bean.alert).setCancelable(true).create().show();
        }
      }

      @Override public void onFailure(Call<InviteCompleteBean> call, Throwable t) {
        if (!isFinishing()) {
          ToastUtils2.showPlainToastMessage(BaseInviteActivity.this, getString(R.string.invite_code_failed));
        }
      }
    });
  }
}
