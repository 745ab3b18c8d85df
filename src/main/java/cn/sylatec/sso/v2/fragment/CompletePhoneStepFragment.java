/*
 * Fills in PhoneStepFragment's two hooks. sendCode repeats step 1's request with the phone,
 * tempToken and country code from the arguments, and turns the CompleteSendCodeRequest answer into
 * onCodeAnswered's answered, sent and message values. submit sends the code with the username,
 * tempToken and country code through Retrofit; on success SSOConfig saves the returned
 * UserLoginBean before the activity sets RESULT_OK. Each callback returns at once if the fragment
 * is no longer added.
 */
package cn.sylatec.sso.v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.request.CompleteSendCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.UserLoginBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completing an account with a phone, step 2: the code completes the account of the login's
 * tempToken (complete/phone/s2); the completed account is saved and the screen closes with
 * RESULT_OK.
 */
public class CompletePhoneStepFragment extends PhoneStepFragment {

    /**
     * The base class reads "phone" through getPhone; the other arguments are read only by this
     * subclass.
     */
    public static CompletePhoneStepFragment newInstance(String username, String phone, String tempToken, int countryCode) {
        CompletePhoneStepFragment fragment = new CompletePhoneStepFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("phone", phone);
        args.putString("tempToken", tempToken);
        args.putInt("countryCode", countryCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same token step 1 used, so the code and the completion refer to the same login.
     */
    private String getTempToken() {
        return getArguments().getString("tempToken");
    }

    @Override
    protected void sendCode() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        // getInt gives 0 if newInstance was bypassed and the country code is missing.
        new CompleteSendCodeRequest(getContext(), getPhone(), getTempToken(), getArguments().getInt("countryCode"), null)
                .execute(new RequestCallback<SSOBaseBean>() {
                    @Override
                    public void onSuccess(SSOBaseBean bean) {
                        if (!isAdded()) {
                            return;
                        }
                        // A null answer gives answered false, so the network error shows and the
                        // countdown stops; an answer with success false shows the server's message
                        // instead.
                        onCodeAnswered(fragmentManager, bean != null, bean != null && bean.success, bean != null ? bean.message : null);
                    }

                    @Override
                    public void onFailure() {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure is treated as no answer: the network error shows, and the
                        // countdown stops so the user can resend.
                        onCodeAnswered(fragmentManager, false, false, null);
                    }
                });
    }

    @Override
    protected void submit(String code) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        AccountApi.getService(getContext())
                .completePhoneRegistration(getPhone(), code, null, getArguments().getString("username"), getTempToken(),
                        getArguments().getInt("countryCode"))
                .enqueue(new Callback<UserLoginBean>() {
                    @Override
                    public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        UserLoginBean bean = response.body();
                        // The account counts as completed only when the HTTP status succeeded, a
                        // body came back and its success flag is set.
                        if (response.isSuccessful() && bean != null && bean.success) {
                            // Saved before finishing, so the account is stored by the time
                            // RESULT_OK reaches the caller.
                            SSOConfig.getInstance(getContext()).saveUser(bean);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if (bean != null) {
                            // The user stays on this step to correct the code or request another.
                            ToastUtil.showToast(bean.message);
                        } else {
                            ToastUtil.showToast(R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLoginBean> call, Throwable t) {
                        // The answer can arrive after the fragment has been removed; it is then
                        // ignored.
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }
}
