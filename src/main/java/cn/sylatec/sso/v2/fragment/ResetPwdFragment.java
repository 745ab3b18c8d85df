/*
 * First password-recovery step: takes an account, starts recovery for it, and routes by what the
 * answer holds. The Next button calls next, which checks the account, shows a loading dialog on
 * the child fragment manager and sends the request with country code 86. The callback dismisses
 * the dialog. It then opens the code step for an answer with a phone, the mail notice for one with
 * only an email, or shows a toast.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.activity.SSOPhoneS2Activity;
import cn.sylatec.sso.v2.activity.SSOPwdEmailActivity;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.request.PwdPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.LostPasswordBean;
import cn.sylatec.sso.v2.widget.DXYAccountView;

/**
 * Password recovery, step 1: the account. Next starts the recovery (getpasswd): an account with a
 * phone goes to step 2 (the code was sent), one with only an email to the mail notice.
 */
public class ResetPwdFragment extends Fragment {

    /**
     * Set in onCreateView. next reads the account from it.
     */
    private DXYAccountView accountView;

    public static ResetPwdFragment newInstance() {
        return new ResetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_account_input, container, false);
        accountView = (DXYAccountView) view.findViewById(R.id.account_view);
        accountView.setErrorTipView((TextView) view.findViewById(R.id.error_tips));
        view.findViewById(R.id.phone_step1_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        return view;
    }

    private void next() {
        final String account = accountView.getAccount();
        // An empty account shows the field error and sends nothing.
        if (TextUtils.isEmpty(account)) {
            accountView.showError();
            return;
        }
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        new PwdPhoneCodeRequest(getContext(), account, 86, null).execute(new RequestCallback<LostPasswordBean>() {
            @Override
            public void onSuccess(LostPasswordBean bean) {
                // Skipped once the fragment is detached, when getActivity() would be null.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                // The checks run in order: no body, failure, phone, email. A successful answer
                // with both a phone and an email goes to the code step. One with neither gets the
                // network error.
                if (bean == null) {
                    ToastUtil.showToast(R.string.sso_error_network);
                } else if (!bean.success) {
                    ToastUtil.showToast(bean.message);
                } else if (!TextUtils.isEmpty(bean.phone)) {
                    // The code step gets the username and phone from the server's answer, not the
                    // typed account.
                    SSOPhoneS2Activity.startResetPwd(getActivity(), bean.username, bean.phone);
                    getActivity().finish();
                } else if (!TextUtils.isEmpty(bean.email)) {
                    // Unlike the phone branch, this one leaves the current activity open.
                    SSOPwdEmailActivity.startForEmail(getActivity(), 403, bean.email);
                } else {
                    ToastUtil.showToast(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                ToastUtil.showToast(R.string.sso_error_network);
            }
        });
    }
}
