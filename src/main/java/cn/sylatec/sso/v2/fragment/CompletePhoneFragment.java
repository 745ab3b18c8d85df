/*
 * The tempToken comes in through the arguments set by newInstance, and the phone and country code
 * are read from DXYPhoneView when Next is tapped. A CompleteSendCodeRequest sends the code and
 * reports to a RequestCallback. On success it passes LoginUtil's stored username, the phone, the
 * tempToken and the country code to SSOPhoneS2Activity and finishes the hosting activity, so step
 * 2 takes its place. The loading dialog lives on the child fragment manager.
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
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.request.CompleteSendCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYPhoneView;

/**
 * Completing an account with a phone, step 1: the phone. Next sends the code for the login's
 * tempToken (complete/phone/s1) and goes to step 2.
 */
public class CompletePhoneFragment extends Fragment {

    /**
     * Phone input, with the country code and an error tip bound in onCreateView.
     */
    private DXYPhoneView phoneView;

    /**
     * The tempToken from the unfinished login is the only argument, and next reads it back.
     */
    public static CompletePhoneFragment newInstance(String tempToken) {
        CompletePhoneFragment fragment = new CompletePhoneFragment();
        Bundle args = new Bundle();
        args.putString("tempToken", tempToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_phone_input, container, false);
        phoneView = (DXYPhoneView) view.findViewById(R.id.phone);
        // showError writes into this tip view.
        phoneView.setErrorTipView((TextView) view.findViewById(R.id.error_tips));
        view.findViewById(R.id.phone_step1_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        return view;
    }

    private void next() {
        final String phone = phoneView.getPhone();
        // An empty phone from the view shows the error, and no request goes out.
        if (TextUtils.isEmpty(phone)) {
            phoneView.showError();
            return;
        }
        final String tempToken = getArguments().getString("tempToken");
        // Captured for the callbacks, so the dialog they dismiss is the one that was shown here.
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        // Read once, so the request and step 2 get the same country code.
        final int countryCode = phoneView.getCountryCode();
        new CompleteSendCodeRequest(getContext(), phone, tempToken, countryCode, null)
                .execute(new RequestCallback<SSOBaseBean>() {
                    @Override
                    public void onSuccess(SSOBaseBean bean) {
                        // The answer can arrive after the fragment has been removed, when
                        // getActivity and getContext are null, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        if (bean != null && bean.success) {
                            // Finishing the host means that Back in step 2 does not return to this
                            // step.
                            SSOPhoneS2Activity.startCompletePhone(getActivity(),
                                    LoginUtil.getUsername(getContext()), phone, tempToken, countryCode);
                            getActivity().finish();
                        } else if (bean != null) {
                            // A refusal keeps the user here with the server's message, so the
                            // phone can be corrected.
                            ToastUtil.showToast(bean.message);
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
