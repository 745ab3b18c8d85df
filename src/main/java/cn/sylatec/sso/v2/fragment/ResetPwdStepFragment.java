/*
 * Second password-recovery step on PhoneStepFragment. sendCode resends the recovery code for the
 * username in the arguments, and submit checks the typed code together with the app code. A passed
 * check whose token is not empty opens SSOPwdResetActivity for a result under request code 404,
 * passing username, country code 86, phone and token. When that activity returns, onActivityResult
 * finishes the host activity. Both requests show a loading dialog on the child fragment manager.
 */
package cn.sylatec.sso.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.activity.SSOPwdResetActivity;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.request.PwdPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.LostPasswordBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password recovery, step 2: the code sent for the account ("username") is checked
 * (getpasswd/sms); its token opens the new-password screen (SSOPwdResetActivity), whose end ends
 * this step too.
 */
public class ResetPwdStepFragment extends PhoneStepFragment {

    /**
     * Both values live only in the arguments and are read back on use, so they survive recreation.
     */
    public static ResetPwdStepFragment newInstance(String username, String phone) {
        ResetPwdStepFragment fragment = new ResetPwdStepFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The account that every request here is keyed by. The phone is only passed on to the reset
     * screen.
     */
    private String getUsername() {
        return getArguments().getString("username");
    }

    @Override
    protected void sendCode() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        // A resend repeats the step-one request for the username with country code 86. Unlike
        // registration, nothing from the answer is kept.
        new PwdPhoneCodeRequest(getContext(), getUsername(), 86, null).execute(new RequestCallback<LostPasswordBean>() {
            @Override
            public void onSuccess(LostPasswordBean bean) {
                if (!isAdded()) {
                    return;
                }
                // The answer is reduced to answered, success and message for onCodeAnswered, with
                // the manager the dialog was shown on. The transport failure below counts as not
                // answered.
                onCodeAnswered(fragmentManager, bean != null, bean != null && bean.success, bean != null ? bean.message : null);
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                onCodeAnswered(fragmentManager, false, false, null);
            }
        });
    }

    @Override
    protected void submit(String code) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        AccountApi.getService(getContext())
                .verifySmsForPasswordReset(getUsername(), code, LoginUtil.getAppCode(getContext()))
                .enqueue(new Callback<SSOSmsBean>() {
                    @Override
                    public void onResponse(Call<SSOSmsBean> call, Response<SSOSmsBean> response) {
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        SSOSmsBean bean = response.body();
                        // A success without a token is treated like a failure: the body's message
                        // is shown and the step stays open.
                        if (response.isSuccessful() && bean != null && bean.success && !TextUtils.isEmpty(bean.token)) {
                            Intent intent = new Intent(getContext(), SSOPwdResetActivity.class);
                            intent.putExtra("username", getUsername());
                            intent.putExtra("countryCode", 86);
                            intent.putExtra("phone", getPhone());
                            intent.putExtra("token", bean.token);
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult, which matches 404.
                            startActivityForResult(intent, 404);
                        } else if (bean != null) {
                            ToastUtil.showToast(bean.message);
                        } else {
                            ToastUtil.showToast(R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOSmsBean> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the reset screen closes, any result, cancel included, finishes this step. The null
        // check covers a detached fragment.
        if (requestCode == 404 && getActivity() != null) {
            getActivity().finish();
        }
    }
}
