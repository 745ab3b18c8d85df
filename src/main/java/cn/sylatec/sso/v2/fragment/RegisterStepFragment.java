/*
 * Second registration step, which overrides sendCode and submit of PhoneStepFragment to resend the
 * code and to check the typed one. phoneLongCode starts as the key that the first send answered,
 * and each successful resend replaces it. submit sends that key with the typed code, the phone and
 * the country code. A passed check opens the password step with the check's message and finishes
 * the activity. Both requests show a loading dialog on the child fragment manager.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.activity.SSORegS3Activity;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.RegisterApi;
import cn.sylatec.sso.v2.http.request.RegPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration, step 2: the code is checked (reg2/phone/s2) with "phoneLongCode", the message
 * that the send answered; the check's message is the key of the password step (SSORegS3Activity).
 */
public class RegisterStepFragment extends PhoneStepFragment {

    /**
     * Key of the latest successful send, which submit always sends.
     */
    private String phoneLongCode;

    /**
     * All three values travel in the arguments so they survive recreation. countryCode is read
     * back from them on every request rather than cached.
     */
    public static RegisterStepFragment newInstance(String phone, String phoneLongCode, int countryCode) {
        RegisterStepFragment fragment = new RegisterStepFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("phoneLongCode", phoneLongCode);
        args.putInt("countryCode", countryCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments also hold any key written back by a later resend, so a recreated fragment
        // gets the newest key, not the first one.
        phoneLongCode = getArguments().getString("phoneLongCode");
    }

    @Override
    protected void sendCode() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        new RegPhoneCodeRequest(getContext(), getPhone(), getArguments().getInt("countryCode"), null).execute(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean bean) {
                if (!isAdded()) {
                    return;
                }
                // Only a successful answer replaces the key. Writing it into the arguments as well
                // keeps it across recreation, since onCreate reads it from there.
                if (bean != null && bean.success) {
                    phoneLongCode = bean.message;
                    getArguments().putString("phoneLongCode", phoneLongCode);
                }
                // The answer is reduced to three facts: answered (a body came), success, and the
                // server message. These go to onCodeAnswered with the manager the dialog was shown
                // on.
                onCodeAnswered(fragmentManager, bean != null, bean != null && bean.success, bean != null ? bean.message : null);
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                // A transport failure counts as not answered, with no message.
                onCodeAnswered(fragmentManager, false, false, null);
            }
        });
    }

    @Override
    protected void submit(String code) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        // The typed code is paired with phoneLongCode, which after a successful resend is the
        // newer key.
        RegisterApi.checkRegPhoneCode(getContext(), getPhone(), code, phoneLongCode, getArguments().getInt("countryCode"))
                .enqueue(new Callback<SSOBaseBean>() {
                    @Override
                    public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        SSOBaseBean bean = response.body();
                        // Success needs an HTTP 2xx, a body and its success flag. A failed body
                        // shows its message; no body shows the network error.
                        if (response.isSuccessful() && bean != null && bean.success) {
                            // bean.message here is the key of the password step, not text for the
                            // user.
                            SSORegS3Activity.start(getActivity(), getPhone(), bean.message);
                            getActivity().finish();
                        } else if (bean != null) {
                            ToastUtil.showToast(bean.message);
                        } else {
                            ToastUtil.showToast(R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }
}
