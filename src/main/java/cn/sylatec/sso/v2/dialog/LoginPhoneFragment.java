/*
 * Phone-number and SMS-code login screen. Requesting a code first runs the captcha. sendCode then
 * starts the code view's countdown, asks the server to send the SMS, and stores the value the
 * server returns in lastSentCode. attemptLogin checks the phone, the code format and that
 * lastSentCode is set, then runs the captcha and calls login with the phone, the code and
 * lastSentCode. The uplink SMS path starts another activity instead; its result, handled in
 * onActivityResult, logs in with a key and no code. Each request shows the loading dialog on the
 * child fragment manager and handles results only while the fragment is added.
 */
package cn.sylatec.sso.v2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSORegSubmitActivity;
import cn.sylatec.sso.v2.activity.SSOUplinkSMSActivity;
import cn.sylatec.sso.v2.activity.SwitchFragmentListener;
import cn.sylatec.sso.v2.http.request.PhoneLoginRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.http.request.SendCodeRequest2;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.SSOConfig;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 手机动态密码登录界面
 */
public class LoginPhoneFragment extends Fragment {

    View mainView;
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private SwitchFragmentListener switchListener;
    private DXYPhoneView phoneView;
    private DXYPhoneCodeView phoneCodeView;
    private TextView uplinkSmsView;
    private Button loginButton;
    /**
     * Set only by a successful sendCode, from the server's message field. attemptLogin refuses to
     * log in while it is empty, so a code must first be requested on this fragment instance.
     */
    private String lastSentCode;// 上次发送的手机验证码
    /**
     * Created in onAttach and released in onDetach. It holds one callback at a time, which each
     * action replaces before calling startVerify.
     */
    private CaptchaHelper geetestHelper;

    public static LoginPhoneFragment newInstance() {
        Bundle args = new Bundle();
        LoginPhoneFragment fragment = new LoginPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            switchListener = (SwitchFragmentListener) context;
            geetestHelper = new CaptchaHelper(context);
            geetestHelper.init();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_login_phone, container, false);

        phoneView = (DXYPhoneView) view.findViewById(R.id.phone);
        phoneCodeView = (DXYPhoneCodeView) view.findViewById(R.id.phone_code);

        TextView errorTip = (TextView) view.findViewById(R.id.error_tips);
        phoneView.setErrorTipView(errorTip);
        phoneCodeView.setErrorTipView(errorTip);

        // Whether the phone is empty decides both the code button and the login button; the code
        // format is checked only at login.
        phoneView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String phone = phoneView.getPhone();
                phoneCodeView.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
                loginButton.setEnabled(!TextUtils.isEmpty(phone));
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send sms validation code
                final String phone = phoneView.getPhone();
                // Phone and country are captured at click time, so edits made during the captcha
                // do not change where the code is sent.
                final int countryCode = phoneView.getCountryCode();
                if (!TextUtils.isEmpty(phone)) {

                    if (getContext() != null) {
                        geetestHelper.setCallback(new Consumer<Map<String, String>>() {
                            @Override
                            public void accept(Map<String, String> param) {
                                sendCode(getContext(), phone, countryCode, param);
                            }
                        });
                        geetestHelper.startVerify();
                    }
                    // The uplink SMS option becomes usable as soon as a code request starts with a
                    // non-empty phone, before the captcha or the send has finished.
                    uplinkSmsView.setEnabled(true);
                } else {
                    phoneView.showError();
                }
            }
        });

        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the code field logs in directly. Other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton = (Button) view.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        uplinkSmsView = (TextView) view.findViewById(R.id.uplink_sms);
        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start predefined SMS uplinking activity
                String phone = phoneView.getPhone();
                int countryCode = phoneView.getCountryCode();
                if (TextUtils.isEmpty(phone)) {
                    phoneView.showError();
                    return;
                }
                // Request code 102 routes this activity's result to onActivityResult, which logs
                // in with the returned key.
                SSOUplinkSMSActivity.start(LoginPhoneFragment.this, 102, phone, countryCode);
                AnalyticsUtils.onEvent(getContext(),
                        AnalyticsUtils.EVENT_UPLINK_SMS_CLICK, AnalyticsUtils.PAGE_PHONE_LOGIN);
            }
        });

        View tab_account = view.findViewById(R.id.tab_account);
        tab_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    // Index 1 is the value the account tab passes to the host's switch.
                    switchListener.switchFragment(1);
                }
            }
        });

        mainView = view.findViewById(R.id.main);
        // Anchoring on the login button keeps it above the keyboard when the keyboard opens.
        keyboardListener = new KeyboardScrollListener(mainView, loginButton);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mainView != null && keyboardListener != null) {
            // Removed together with the view so the listener does not keep acting on a destroyed
            // layout.
            mainView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardListener);
        }
        super.onDestroyView();
    }

    // login using mobile phone and sms validation code
    private void attemptLogin() {
        final String phone = phoneView.getPhone();
        final int countryCode = phoneView.getCountryCode();
        // Checks run in order: phone, code format, then a previously sent code. The first failure
        // shows its error and stops.
        if (TextUtils.isEmpty(phone)) {
            phoneView.showError();
            return;
        }

        final String phoneCode = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(phoneCode)) {
            phoneCodeView.showError();
            return;
        }

        // Without a successful send on this instance, the code is rejected with a message asking
        // the user to fetch a new one.
        if (TextUtils.isEmpty(lastSentCode)) {
            phoneCodeView.showError("验证码失效，请重新获取");
            return;
        }

        if (getContext() != null) {
            geetestHelper.setCallback(new Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> param) {
                    // lastSentCode is read when the captcha finishes, not when login is pressed,
                    // so a later send replaces the value used.
                    login(getContext(), phone, phoneCode, lastSentCode, null, countryCode, param);
                }
            });
            geetestHelper.startVerify();
        }
    }

    /**
     * Serves both login paths. The SMS path passes the code and sent value with a null key; the
     * uplink path passes a key with a null code and sent value.
     */
    private void login(final Context context, final String phone,
                       final String phoneCode, final String sentCode, String key, final int countryCode,
                       Map<String, String> geetestParam) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login),
                fragmentManager);
        PhoneLoginRequest request = new PhoneLoginRequest(context, phone, phoneCode,
                sentCode, key, countryCode, geetestParam);
        request.execute(new RequestCallback<UserLoginBean>() {
            @Override
            public void onSuccess(UserLoginBean bean) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);

                    if (bean != null) {
                        // Success saves the user and finishes the host, which must be an
                        // SSOLoginActivity. Error 133 with a non-empty ext starts the registration
                        // submit activity with request code 202 and that ext instead. Other errors
                        // show the server message, and a null bean only closes the dialog.
                        if (bean.success) {
                            //记录登录
                            SSOConfig.getInstance(context).saveUser(bean);
                            ((SSOLoginActivity) getActivity()).finishWithSuccess();
                        } else if(bean.error == 133 && !TextUtils.isEmpty(bean.ext)){
                            SSORegSubmitActivity.start(getActivity(), 202,
                                    1, phone, bean.ext, countryCode);
                        } else {
                            ToastUtil.showToast(bean.message);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request only dismisses the loading dialog here.
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);
                }
            }
        });

    }

    // ask server to send sms to the given mobile phone number
    private void sendCode(final Context context, final String phone, int countryCode, Map<String, String> geetestParam) {
        // The countdown starts before the request. It is stopped again on a rejected or failed
        // request and kept running after success.
        phoneCodeView.startCounting();
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(
                getString(R.string.sso_msg_getting), fragmentManager);
        SendCodeRequest2 request = new SendCodeRequest2(context, phone, countryCode, geetestParam);
        request.execute(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean bean) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);
                    if (bean != null) {
                        if (bean.success) {
                            // The returned message is kept as the sent value that login later
                            // passes along with the typed code.
                            lastSentCode = bean.message;
                            ToastUtil.showToast(R.string.sso_msg_send_code);
                        } else {
                            ToastUtil.showToast(bean.message);
                            phoneCodeView.stopCounting();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);
                    phoneCodeView.stopCounting();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The uplink activity returns the phone, key and country code; the country
                    // code falls back to 86 when absent.
                    final String phone = data.getStringExtra("phone");
                    final String key = data.getStringExtra("key");
                    final int countryCode = data.getIntExtra("countryCode", 86);
                    // The uplink result still passes through the captcha before login is called
                    // with the key.
                    if (getContext() != null) {
                        geetestHelper.setCallback(new Consumer<Map<String, String>>() {
                            @Override
                            public void accept(Map<String, String> param) {
                                login(getContext(), phone, null,
                                        null, key, countryCode, param);
                            }
                        });
                        geetestHelper.startVerify();
                    }
                }
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the init call in onAttach.
        geetestHelper.release();
    }
}
